/*
 * Contract for home-screen tiles: genBlock builds the tile's view, and refreshColorBlock later
 * updates the content of a tile that has already been built.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.view.ViewGroup;

public interface IRefreshColorBlock {
	/**
	 * 生成小块儿的view
	 * @return
	 */
	ViewGroup genBlock();

	/**
	 * 刷新色块儿内容
	 */
	void refreshColorBlock();

}
