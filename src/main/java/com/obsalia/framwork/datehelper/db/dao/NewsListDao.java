/*
 * close() has an empty body, so calling it any time has no effect.
 */
package com.obsalia.framwork.datehelper.db.dao;

/**
 * AppDataBaseHelper 关闭数据库时一并关闭的 DAO（当前没有页面使用，没有要释放的内容）
 */
public class NewsListDao {
    public static void close() {
    }
}
