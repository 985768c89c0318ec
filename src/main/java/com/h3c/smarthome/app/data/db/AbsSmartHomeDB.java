package com.h3c.smarthome.app.data.db;

import android.content.Context;

import java.util.List;

/**
 * SQLite数据操作接口
 */
public abstract class AbsSmartHomeDB {

	/** 数据库实例 */
    private static AbsSmartHomeDB ashDB;

    /** 创建数据库实例 */
    public static void newInstance(Context context) {
        // Only the first call builds the instance. Later calls keep it, whatever Context they
        // pass, so the version_sqlite resource is read once per process.
        if (null == ashDB) {
            // The concrete backend is KjfDbAdapter, which forwards every operation to KJDB.
            ashDB = new KjfDbAdapter(context);
        }
    }

    /** 获取数据库实例 */
    public static AbsSmartHomeDB getInstance() {
        // Returns null until newInstance has run, so newInstance must be called before any caller
        // uses the database through this method.
        return ashDB;
    }
	
	/**
	 * 删除匹配全部
	 * 
	 * @param id
	 *            主键，该主键必须在Bean类中有指定
	 * @param clazz
	 *            bean的Class
	 */
	public abstract void deleteById(Class<?> clazz, Object id);

	/**
	 * 删除匹配条件
	 * 
	 * @param strWhere
	 * @param clazz
	 */
	public abstract void deleteByWhere(Class<?> clazz,
			String strWhere);

	/**
	 * 删除指定bean对象
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public abstract void delete(Object bean);

	/**
	 * 查询所有
	 * 
	 * @param clazz
	 * @return
	 */
	public abstract <T> List<T> findAll(Class<T> clazz);

	/**
	 * 查询所有
	 * 
	 * @param clazz
	 * @param strOrderBy
	 *            排序sql语句，如：id desc
	 * @return
	 */
	public abstract <T> List<T> findAll(Class<T> clazz, String strOrderBy);

	/**
	 * 根据条件查询
	 * 
	 * @param strWhere
	 * @param clazz
	 * @param strOrderBy
	 * @return
	 */
	public abstract <T> List<T> findByWhere(Class<T> clazz,
			String strWhere, String strOrderBy);
	
	/**
	 * 根据条件查询
	 * 
	 * @param strWhere
	 * @param clazz
	 * @return
	 */
	public abstract <T> List<T> findByWhere(Class<T> clazz, String strWhere);	

	/************* 存、取、改 obj **************/
	/**
	 * 保存
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public abstract void save(Object bean);
	
	/**
	 * 保存集合
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public abstract void save(List<Object> bean);	

	/**
	 * 更新，根据主键
	 * 
	 * @param bean
	 */
	public abstract void update(Object bean);

	/**
	 * 更新，根据where条件
	 * 
	 * @param bean
	 * @param strWhere
	 *            更新的where条件
	 */
	public abstract void update(Object bean, String strWhere);

	/**************** 关联查询 ******************/
	/* 一对多 */
	/**
	 * 对象中有集合list，one2many查询主键所对应的对象
	 * 
	 * @param id
	 *            集合list中对象的主键
	 * @param clazz
	 *            list集合中对象的class
	 * @return T
	 */
	public abstract <T> T findWithOneToManyById(Object id,
			Class<T> clazz);

	/* 多对一 */
	/**
	 * 一对多的对象查询mId所对应的子集合list和父对象
	 * 
	 * @param id
	 *            主键
	 * @param clazz
	 *            对象的class
	 * @return T
	 */
	public abstract <T> T findWithManyToOneById(Object id,
			Class<T> clazz);
}
