/*
 * Builds and sends multipart/form-data POST requests synchronously and returns the response body
 * as UTF-8 text. Each named helper gathers its text fields with BusinessRequest.form, puts its
 * file parts in a map, resolves the endpoint with BusinessRequest.url and passes all of it to
 * post. post writes every text field, then every non-null file, then the closing boundary. A
 * non-200 status or any exception yields null, so callers cannot tell the failure kinds apart. The
 * calls block on network I/O, so they have to run off the Android main thread, for example inside
 * HttpRequestAsyncTask.
 */
package com.obsalia.framwork.network.utils;

import android.content.Context;

import com.obsalia.framwork.network.BusinessRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 同步的 multipart 表单提交（调用方在自己的线程里调用），返回服务器的应答文本，失败返回 null
 */
public class HttpPostUtils {
    /* * 新建或修改店铺（店铺图标 head、营业执照 licence） */
    public static String upLoadAvatar(Context context, String status, String shopid, String defaultGoods, String catid, String name,
                                      File head, String xxAddress, String shopkeeperid, String address, String shopTime,
                                      String startMoney, String psMoney, String phone, String lat, String lon, String workers,
                                      File licence, String area) {
        // A null head or licence still goes into the map; post skips null file values, so either
        // image can be left out.
        Map<String, File> files = new HashMap<String, File>();
        files.put("headPic", head);
        files.put("licence", licence);
        return post(BusinessRequest.url("upLoadAvatar"), BusinessRequest.form("status", status, "shopid", shopid, "defaultGoods", defaultGoods,
                "catid", catid, "name", name, "xxAddress", xxAddress, "shopkeeperid", shopkeeperid, "address", address,
                "shopTime", shopTime, "startMoney", startMoney, "psMoney", psMoney, "phone", phone, "lat", lat, "lon", lon,
                "workers", workers, "area", area), files);
    }

    /* * 提交商家资料（身份证正面、反面、手持） */
    public static String SJNameYes(String name, String idcard, String phone, String address, File card1, File card2, File card3) {
        Map<String, File> files = new HashMap<String, File>();
        files.put("card1", card1);
        files.put("card2", card2);
        files.put("card3", card3);
        return post(BusinessRequest.url("SJNameYes"), BusinessRequest.form("name", name, "idcard", idcard, "phone", phone, "address", address), files);
    }

    /* * 提交实名认证 */
    public static String sjUpLoadCard(Context context, String name, List<File> files, String idno, String tel, String address) {
        // Parts are named card1, card2, … in list order; for example, three files become card1,
        // card2 and card3. An empty list sends only the text fields.
        Map<String, File> parts = new HashMap<String, File>();
        for (int i = 0; i < files.size(); i++) {
            parts.put("card" + (i + 1), files.get(i));
        }
        return post(BusinessRequest.url("sjUpLoadCard"), BusinessRequest.form("name", name, "idno", idno, "tel", tel, "address", address), parts);
    }

    public static String post(String url, Map<String, String> fields, Map<String, File> files) {
        // A random boundary separates the parts; it has to be absent from every field and file
        // content, which a UUID makes unlikely.
        String boundary = "----" + UUID.randomUUID();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout is 15 s and read timeout is 30 s; exceeding either throws and ends
            // in the null return below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition naming the field, a
                    // blank line, the value and CRLF. A null value is sent as an empty string, not
                    // as "null".
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // Null file entries are skipped, so callers can put optional images in the map
                    // without checking them first.
                    if (file.getValue() == null) {
                        continue;
                    }
                    // The filename sent is the local file name, and every file part is labelled
                    // application/octet-stream whatever its real type.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // The file is streamed in 8 KB chunks through copy rather than read whole into
                    // memory.
                    FileInputStream in = new FileInputStream(file.getValue());
                    copy(in, out);
                    in.close();
                    // CRLF ends the file data before the next boundary line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The boundary followed by "--" is the multipart terminator that closes the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any status other than 200 returns null without reading the body, so the server's
            // error text is not available to callers.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            // The response is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads until read returns -1 and closes neither stream; each caller closes its own input.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /* * 添加商品（entityId 为空）或修改商品（entityId 为商品 id）；图片 headPic 可不传，img 为已有图片路径（逗号分隔） */
    public static String AddGoods(String shopid, String name, String shopcatid, String price, String spec, String natures, File f,
                                  String description, String status, String entityId, String img, int stockCount, int warning, String code) {
        // f may be null when only existing images listed in img are kept, because post drops null
        // files.
        Map<String, File> files = new HashMap<String, File>();
        files.put("headPic", f);
        // stockCount and warning are sent as decimal strings; for example, 5 becomes "5".
        return post(BusinessRequest.url("AddGoods"), BusinessRequest.form("shopid", shopid, "name", name, "shopcatid", shopcatid,
                "price", price, "spec", spec, "natures", natures, "description", description, "status", status, "entityId", entityId,
                "img", img, "stockCount", String.valueOf(stockCount), "warning", String.valueOf(warning), "code", code), files);
    }
}
