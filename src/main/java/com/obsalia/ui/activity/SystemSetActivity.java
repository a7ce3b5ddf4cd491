/*
 * Settings screen with a back icon, a row that opens ModifyPwdActivity, and a yes/no radio pair
 * that turns music-stream audio on or off. initView wires all of it: it captures the current music
 * volume, restores the saved choice from SharedPrefHelper, then attaches listeners that change the
 * volume and store 是 or 否. Clicks on the back icon and the password row are handled by view id in
 * onClickEvent.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;

/**
 * 系统设置
 * 页面逻辑
 * 设置免打扰
 */

public class SystemSetActivity extends BaseActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_systemset);
    }

    @Override
    public void initView() {
        // The music-stream volume is read once when the view is built, so choosing "yes" later
        // restores this value; if the screen opens while the mute option is on, the value read
        // here is 0 and "yes" raises the stream by one step instead.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        originalVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // One shared helper instance both restores the choice below and stores each new one from
        // the listeners.
        sharedPrefHelper=SharedPrefHelper.getInstance();
        img_title = findViewById(R.id.head_title_img);//返回
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText("系统设置");
        relativeLayout = findViewById(R.id.systemset_relative);//修改密码
        relativeLayout.setOnClickListener(this);
        yesRadioButton = findViewById(R.id.systemset_rb1);
        noRadioButton = findViewById(R.id.systemset_rb2);
        // The saved choice is restored before the listeners are set, so opening the screen
        // changes neither the volume nor the preference.
        if(sharedPrefHelper.getMedia().equals("是")){
            yesRadioButton.setChecked(true);
            noRadioButton.setChecked(false);
        }else{
            yesRadioButton.setChecked(false);
            noRadioButton.setChecked(true);
        }
        yesRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires when its button is unchecked; this guard lets only the
                // button that became checked change the volume and the preference.
                if (isChecked) {
                    if (originalVolume > 0) {
                        setMusicVolume(originalVolume);
                    } else {
                        // A single ADJUST_RAISE step with flags 0 lifts the stream by one level
                        // without showing the system volume panel.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    }
                    sharedPrefHelper.setMedia("是");
                }
            }
        });
        noRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setMusicVolume(0);
                    sharedPrefHelper.setMedia("否");
                }
            }
        });
    }

    ImageView img_title;
    TextView tv_title;
    RelativeLayout relativeLayout;
    RadioButton yesRadioButton, noRadioButton;
    private int originalVolume;
    AudioManager audioManager;
    private SharedPrefHelper sharedPrefHelper;

    /**
     * Sets STREAM_MUSIC to an absolute level with flags 0, so no volume panel appears; it is
     * called with 0 to mute and with originalVolume to restore.
     */
    public void setMusicVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // Only the back icon and the password row reach this switch; the radio buttons act through
        // their own change listeners.
        switch (view.getId()) {
            case R.id.head_title_img://返回
                finish();
                break;
            case R.id.systemset_relative://修改密码
                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
