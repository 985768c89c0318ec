/*
 * Popup numeric keypad: a three-column grid of eleven key images whose clicks and long presses are
 * passed on, by position, to an OnGridViewClickListener. Each image is drawn fully opaque when the
 * KeyInfo at its position has st 1 and at 0.3 alpha otherwise, so a key list given here should
 * hold one entry per image in the same order.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.smarthome.app.R;

import java.util.List;

/**
 * <div>
 * 电视数字小键盘
 * </div>
 */
public class TelevisionFigurePopwin extends PopupWindow{
	
	private Context mContext ;
	private GridView figureView ;
	/**
	 * Created when the field is initialised and attached to the grid in the constructor;
	 * setFigureAdapter later replaces only this field and does not attach the new adapter to the
	 * grid.
	 */
	private FigureAdapter figureAdapter = new FigureAdapter() ;
	private List<KeyInfo> keyInfos ;
	private OnGridViewClickListener listener;
	
	
	public TelevisionFigurePopwin(Context context , List<KeyInfo> mKeyInfos){
		super(context);
		mContext = context ; 
		// The list is held by reference, so changes the caller makes to it show up the next time
		// the grid builds its item views.
		this.keyInfos = mKeyInfos;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwin_telefigure, null);
		figureView = (GridView) view.findViewById(R.id.telefigure_gv_figures);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);// 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		setFocusable(true);// 设置弹出窗体可获取焦点
		setAnimationStyle(R.style.PopupWindowFigureShow);// 动画样式
		setBackgroundDrawable(null);
		
		figureView.setAdapter(figureAdapter);
		figureView.setNumColumns(3);
		figureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks that arrive before a listener is set are ignored.
				if (listener != null) {
					listener.itemClick(position);
				}
			}
		});
		figureView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					listener.itemLongClick(position);
				}
				// Returns true even with no listener, so a long press never also produces a click.
				return true;
			}
		});
	}
	
	public void setOnGridViewClickListener(OnGridViewClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * GridView 单击 / 长按 接口
	 */
	public interface OnGridViewClickListener{
		/**
		 * GridView Item 单击选择回调
		 * 
		 * @param position
		 *            当前位置
		 */
		public void itemClick(int position);
		
		/**
		 * GridView Item 长按选择回调
		 * 
		 * @param position
		 *            当前位置
		 */
		public void itemLongClick(int position);
	}

	
	public GridView getFigureView() {
		return figureView;
	}

	/**
	 * Replaces only the field; the grid wired in the constructor keeps its adapter and listeners.
	 */
	public void setFigureView(GridView figureView) {
		this.figureView = figureView;
	}
	
	public List<KeyInfo> getKeyInfos() {
		return keyInfos;
	}
	
	/**
	 * getView reads the new list when the grid next draws; nothing here asks the grid to redraw.
	 */
	public void setKeyInfos(List<KeyInfo> keyInfos) {
		this.keyInfos = keyInfos;
	}
	
	public void setFigureAdapter(FigureAdapter figureAdapter) {
		this.figureAdapter = figureAdapter;
	}
	
	
	public FigureAdapter getFigureAdapter() {
		return figureAdapter;
	}


	class FigureAdapter extends BaseAdapter {
		private int[] figureImgs = { R.drawable.one, R.drawable.two,
				R.drawable.three, R.drawable.four, R.drawable.five,
				R.drawable.six, R.drawable.seven, R.drawable.eight,
				R.drawable.nine, R.drawable.figures, R.drawable.zero };

		@Override
		public int getCount() {
			return figureImgs.length;
		}

		@Override
		public Object getItem(int position) {
			// A position outside 0 to 10 gives null rather than throwing.
			return (position < figureImgs.length && position >= 0) ? Integer
					.valueOf(figureImgs[position]) : null;
		}

		@Override
		public long getItemId(int posotion) {
			return posotion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A fresh holder is made on every call but is replaced by the stored one when
			// convertView is recycled.
			ViewHolder viewholder = new ViewHolder();

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_figurepopwindow, null);
				viewholder.mIcon = (ImageView) view
						.findViewById(R.id.figurepopwin_iv_icon);

				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			// 为每个项设置数据
			viewholder.mIcon.setImageResource(figureImgs[position]);
			// A null or empty list leaves the alpha unchanged; a non-empty list needs an entry for
			// every position, because get(position) is called directly.
			if (keyInfos != null && keyInfos.size() > 0) {
				if (keyInfos.get(position).getSt() == 1) {
					viewholder.mIcon.setAlpha(1F);
				} else {
					viewholder.mIcon.setAlpha(0.3F);
				}
			}

			return view;
		}
	}

	class ViewHolder {
		ImageView mIcon;
	}

}
