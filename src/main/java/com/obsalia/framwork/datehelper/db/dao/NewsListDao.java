package com.obsalia.framwork.datehelper.db.dao;

/**
 * AppDataBaseHelper 关闭数据库时一并丢弃的 DAO 单例（当前没有页面使用）
 */
public class NewsListDao
{
    private static NewsListDao instance;

    public static void close()
    {
        instance = null;
    }
}
