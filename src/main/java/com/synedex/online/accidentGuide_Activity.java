/*
 * Shows accident-guide titles as swipeable pages. onCreate binds the shared ServerDataHandler to
 * this activity, and initInfo() pops a progress dialog and requests titles with getInfoTitle(0,
 * …); the callback hands the list to handleResult_init(), which sizes the pager at six titles per
 * page and installs MyPagerAdapter. Each page is inflated from one of three layouts chosen by page
 * index and filled with up to six titles whose font size depends on slot and title length. Every
 * filled title opens Detail_Activity with its info id, while an empty or null result dismisses the
 * dialog and shows a toast instead.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.RescueInfo;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;

public class accidentGuide_Activity extends Activity implements View.OnClickListener {
	
	private MyPagerAdapter adapter;

	private ViewPager viewpager;

	/**
	 * Set from the server callback; MyPagerAdapter reads it directly, so it must be assigned
	 * before the adapter is installed.
	 */
	private ArrayList<RescueInfo> datalist;
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private ServerDataHandler sd_handler;
	
	/**
	 * Stays 0 until a non-empty result arrives, so getCount() reports no pages before then.
	 */
	private int totalPage = 0;// 页数
	/**
	 * Six matches the title1 to title6 views each page layout provides and the six switch cases in
	 * instantiateItem().
	 */
	private int pageTitleNum = 6;// 每页显示条目数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_viewpager);

		Log.i("accidentGuide_Activity", " enter accidentGuide_Activity");
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("事故指南");
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		// The singleton is given this activity before initInfo() uses it to show progress and
		// fetch data.
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this); 

		initInfo();

	}
	
		@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			accidentGuide_Activity.this.finish();
			break;
		default:
			break;
		}
	}

	public void enterDetailActivity(int infoId) {
		// Detail_Activity receives an int pair under "info": the id first and 0 second.
		int[] info = { infoId, 0 };
		Log.i("enterDetailActivity", " infoId=" + infoId);
		Intent intent = new Intent(accidentGuide_Activity.this,
				Detail_Activity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	public void initInfo() {
		// The anonymous callback forwards the server result to handleResult_init(), which does all
		// result handling.
		myHandler mh = new myHandler() {

			@Override
			public void OnResult(Object result) {
				handleResult_init(result);
			}

		};
		sd_handler.popProgress(R.string.list_get_data);
		sd_handler.getInfoTitle(0, mh);
	}

	private void handleResult_init(Object result) {
		// Unchecked cast: the callback must deliver an ArrayList of RescueInfo or null.
		datalist = (ArrayList<RescueInfo>) result;

		// For a non-empty list totalPage is the ceiling of size/6: 13 titles give 13/6 = 2 full
		// pages plus 1 for the remainder, so 3 pages, while 12 titles give exactly 2.
		if (datalist != null && datalist.size() > 0) {

			// 页数
			totalPage = datalist.size() / pageTitleNum
					+ (datalist.size() % pageTitleNum > 0 ? 1 : 0);
			Log.i("handleResult_init", "totalPage= " + totalPage + "total ="
					+ datalist.size());

			adapter = new MyPagerAdapter(accidentGuide_Activity.this);
			viewpager.setAdapter(adapter);
			viewpager.setCurrentItem(0);
			
		} else {
			// On this path the progress dialog is dismissed explicitly before the toast.
			sd_handler.dismissCurrentDlg();
			String errorInfo = "暂无数据!";
			Toast.makeText(accidentGuide_Activity.this, errorInfo,
					Toast.LENGTH_SHORT).show();
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public MyPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Removes the page view that instantiateItem() added; object is that same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		/**
		 * The page count is the ceiling computed in handleResult_init().
		 */
		@Override
		public int getCount() {
			return totalPage;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is kept, so pages are rebuilt from datalist whenever they are
		 * instantiated.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View view = null;

			int titleTotal = datalist.size();

			// Layouts rotate by page index: 0 gives style1, 1 gives style3, 2 gives style2, so
			// page 4 (4 % 3 = 1) uses info_list_item_style3; style also decides which slots get
			// larger text and a background colour.
			int style = position % 3;// 位置模 详看布局对应模板
			switch (style) {
			case 0:
				view = mInflater.inflate(R.layout.info_list_item_style1, null);
				break;
			case 1:
				view = mInflater.inflate(R.layout.info_list_item_style3, null);
				break;
			default:
				view = mInflater.inflate(R.layout.info_list_item_style2, null);
				break;
			}

			TextView title1 = (TextView) view.findViewById(R.id.title1);
			TextView title2 = (TextView) view.findViewById(R.id.title2);
			TextView title3 = (TextView) view.findViewById(R.id.title3);
			TextView title4 = (TextView) view.findViewById(R.id.title4);
			TextView title5 = (TextView) view.findViewById(R.id.title5);
			TextView title6 = (TextView) view.findViewById(R.id.title6);

			TextView page = (TextView) view.findViewById(R.id.page);

			LinearLayout info_listitem_r3 = (LinearLayout) view
					.findViewById(R.id.info_listitem_r3);
			LinearLayout info_listitem_r0 = (LinearLayout) view
					.findViewById(R.id.info_listitem_r0);

			// The label is the 1-based page over the total, e.g. "2/3" for position 1 of 3 pages.
			page.setText((position + 1) + "/" + totalPage);
			// On the last page the lower slots start unclickable so empty slots of a partial page
			// ignore taps; filled slots become clickable again below through setClickable(true) or
			// setOnClickListener.
			if (totalPage == position + 1) {
				info_listitem_r3.setClickable(false);
				title2.setClickable(false);
				title3.setClickable(false);
				title4.setClickable(false);
				title5.setClickable(false);
			}

			// Stops after six titles or when the overall index pageTitleNum*position+i passes the
			// list end: with 13 titles, page 2 gets only index 12.
			for (int i = 0; i < pageTitleNum
					&& (titleTotal >= pageTitleNum * position + i + 1); i++) {
				RescueInfo title_content;
				title_content = datalist.get(pageTitleNum * position + i);
				final int title_lenth = title_content.getTitle().length();
				// Size depends on the template, the slot i and the title's character count; see
				// getTextSize.
				final int textSize = getTextSize(style, title_lenth, i);
				switch (i) {
				case 0:
					title1.setText(title_content.getTitle());

					// Templates 0 and 2 colour the first row when slot 0 is filled, template 1
					// does so at slot 2; adding a random 0 to 3 to R.color.info_select_color picks
					// that id or one of the three ids after it.
					if (style == 0 || style == 2) {
						info_listitem_r0.setBackgroundColor(getResources()
								.getColor(
										R.color.info_select_color + (int) (Math.random() * 4)));// 设置随机背景颜色
					}
					// The info id is stored in the view's tag and read back in the listener
					// through toString and parseInt, so it must print as an integer.
					title1.setTag(title_content.getInfoId());
					title1.setTextSize(textSize);
					title1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				case 1:
					title2.setText(title_content.getTitle());
					title2.setTag(title_content.getInfoId());
					title2.setClickable(true);
					title2.setTextSize(textSize);
					title2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				case 2:
					title3.setText(title_content.getTitle());
					title3.setTag(title_content.getInfoId());
					title3.setClickable(true);
					if (style == 1) {
						info_listitem_r0.setBackgroundColor(getResources()
								.getColor(
										R.color.info_select_color + (int) (Math.random() * 4)));// 随机背景颜色
					}
					title3.setTextSize(textSize);
					title3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				case 3:
					title4.setText(title_content.getTitle());
					title4.setTag(title_content.getInfoId());
					title4.setClickable(true);
					title4.setTextSize(textSize);
					title4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				case 4:
					title5.setText(title_content.getTitle());
					title5.setTag(title_content.getInfoId());
					title5.setClickable(true);
					title5.setTextSize(textSize);
					title5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				case 5:
					title6.setText(title_content.getTitle());
					title6.setTextSize(textSize);
					// Slot 5 sets the info_listitem_r3 container unclickable, while title6 gets
					// its own listener.
					info_listitem_r3.setClickable(false);
					title6.setTag(title_content.getInfoId());
					title6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag()
									.toString()));
						}
					});
					break;
				}

			}// end for

			((ViewPager) collection).addView(view, 0);
			// The view was added to the pager above and is also the key object that
			// isViewFromObject() compares and destroyItem() removes.
			return view;

		}// end instantiateItem

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

	}// end class MyPagerAdapter

	/**
	 * Each template has two large slots that use type 1: template 0 slots 0 and 5, template 1
	 * slots 2 and 5, template 2 slots 0 and 3; other slots use type 0. A style outside 0 to 2
	 * would yield 0, but position % 3 stays in range for pager positions.
	 */
	private int getTextSize(int style, int lenth, int index) {
		int textSize = 0;
		switch (style) {
		case 0:
			textSize = (index == 0 || index == 5) ? getTextSize(1, lenth)
					: getTextSize(0, lenth);// 字号随字符长度动态调整
			break;
		case 1:
			textSize = (index == 2 || index == 5) ? getTextSize(1, lenth)
					: getTextSize(0, lenth);
			break;
		case 2:
			textSize = (index == 0 || index == 3) ? getTextSize(1, lenth)
					: getTextSize(0, lenth);
			break;
		}
		return textSize;
	}

	/**
	 * Type 1 gives 24 under 10 characters, 22 for 10 to 39, 16 for 40 to 59 and 14 from 60; type 0
	 * gives 22 under 10, 18 for 10 to 39 and 14 from 40. A 45-character title in a large slot gets
	 * 16.
	 */
	private int getTextSize(int type, int lenth) {// 字号随字符长度动态调整
		int textSize = 22;
		if (type == 1) {
			if (lenth < 10)
				textSize = 24;
			else if (lenth >= 40)
				textSize = lenth < 60 ? 16 : 14;
		} else if (lenth >= 10) {
			textSize = lenth < 40 ? 18 : 14;
		}
		return textSize;
	}

}
