package com.h3c.smarthome.app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.h3c.smarthome.app.R;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * SQLite数据操作适配器
 * 
 * <p style="text-indent:2em">
 * 该类是对KJDB的简单封装
 * </p>
 */
class KjfDbAdapter extends AbsSmartHomeDB {

	/** kjDB映射空间 */
    private KJDB kjdb;
    
    /**
     * Starts at 1 but is always replaced in the constructor by the version_sqlite resource.
     */
    private int version = 1;

    /**
     * 构造器，数据库版本取自资源 version_sqlite
     * 
     * @param context
     */
    KjfDbAdapter(Context context) {
    	  
        // version_sqlite must hold a plain integer string. Otherwise parseInt throws
        // NumberFormatException and construction fails before KJDB is created.
        version = Integer.parseInt(context.getResources().getString(R.string.version_sqlite));     
        // This version number is the one handed to KJDB, so raising version_sqlite is what leads
        // to the onUpgrade callback below.
        kjdb = KJDB.create(context, false, version, new KJDB.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            	KJLoger.debug("-db is upgrade : oldversion=" + oldVersion + ",newversion=" + newVersion);
            	for (int i = oldVersion; i != newVersion; i++){

            	}
            }
        });
    }
	
	/**
	 * 删除匹配全部
	 * 
	 * @param id
	 *            主键，该主键必须在Bean类中有指定
	 * @param clazz
	 *            bean的Class
	 */
	public void deleteById(Class<?> clazz, Object id) {      
        kjdb.deleteById(clazz, id);
	}

	/**
	 * 删除匹配条件
	 * 
	 * @param strWhere
	 * @param clazz
	 */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		// strWhere is passed to KJDB unchanged; the caller supplies a complete SQL condition.
		kjdb.deleteByWhere(clazz, strWhere);
	}

	/**
	 * 删除指定bean对象
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public void delete(Object bean) {
        kjdb.delete(bean);
	}

	/**
	 * 查询所有
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findAll(Class<T> clazz) {
        return kjdb.findAll(clazz);
	}

	/**
	 * 查询所有
	 * 
	 * @param clazz
	 * @param strOrderBy
	 *            排序sql语句，如：id desc
	 * @return
	 */
	public <T> List<T> findAll(Class<T> clazz, String strOrderBy) {
        return kjdb.findAll(clazz, strOrderBy);
	}

	/**
	 * 根据条件查询
	 * 
	 * @param strWhere
	 * @param clazz
	 * @param strOrderBy
	 * @return
	 */
	public <T> List<T> findByWhere(Class<T> clazz, String strWhere, String strOrderBy) {
        // Maps to KJDB findAllByWhere; strWhere and strOrderBy are passed through unchanged as SQL
        // fragments, for example an order of "id desc".
        return kjdb.findAllByWhere(clazz, strWhere, strOrderBy);
	}
	
	/**
	 * 根据条件查询
	 * 
	 * @param strWhere
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findByWhere(Class<T> clazz, String strWhere) {  
		return kjdb.findAllByWhere(clazz,strWhere);
	}	

	/************* 存、取、改 obj **************/
	/**
	 * 保存
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public void save(Object bean) {
        kjdb.save(bean);
	}
	
	/**
	 * 保存集合
	 * 
	 * @param bean
	 *            继承于实体基类的实体，启用表名存在
	 */
	public void save(List<Object> bean) {
		kjdb.save(bean);
	}	
	

	/**
	 * 更新，根据主键
	 * 
	 * @param bean
	 */
	public void update(Object bean) {
        kjdb.update(bean);
	}

	/**
	 * 更新，根据where条件
	 * 
	 * @param bean
	 * @param strWhere
	 *            更新的where条件
	 */
	@Override
	public void update(Object bean, String strWhere) {
        kjdb.update(bean, strWhere);
	}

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
	public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
        // One-to-many lookup by primary key, passed straight to KJDB.
        return kjdb.findWithOneToManyById(id, clazz);
	}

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
	public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
        return kjdb.findWithManyToOneById(id, clazz);
	}
}
