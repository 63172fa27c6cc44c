/*
 * Shows news titles as pages of up to six in a ViewPager, fetching them from the server in blocks
 * of thirty. onCreate asks for the total count, and its handler derives the page count and loads
 * the first block through initInfo. That handler stores the block in datalist and builds the
 * pager. Moving to a page outside the loaded block makes GuidePageChangeListener step the block
 * number and reload, so datalist holds one block at a time and the adapter maps each page position
 * into it. Tapping a title opens Detail_Activity with that item's id.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarNewsActivity extends Activity implements View.OnClickListener {

	private ViewPager viewpager;
	private MyPagerAdapter adapter = null;

	private ArrayList<RescueInfo> datalist;
	private ServerDataHandler sd_handler;

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	/**
	 * Page count reported to the pager; it stays zero until the count arrives.
	 */
	private int totalPage = 0;
	private int totalNewsCount = 0; // 总的新闻信息个数
	private int pageTitleNum = 6;// 每页最多所能显示的文章条数
	private int displayPageNumber=0;//每次向前翻service数据表时，要显示的页 的页号
	/**
	 * With 30 per block and 6 per page, each block covers five pages: block 1 is pages 0-4 and
	 * block 2 is pages 5-9.
	 */
	private int getSeverTotalCount = 30;// service每次最多获取的新闻信息的个数（列表）
	private int getSeverCurrentPage = 1;// service读取数据表的当前页的页号
	/**
	 * Differs from getSeverCurrentPage while a reload is pending; a failed reload resets the
	 * current block number to this value.
	 */
	private int loadedPage = 1;// datalist所装载的service数据表的页号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_viewpager);
		Log.i("CarNewsActivity", " enter CarNewsActivity");
		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(
				R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("汽车资讯");

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(CarNewsActivity.this);
		datalist = new ArrayList<RescueInfo>();

		// The first block is only requested after the count arrives, because the pager size is
		// derived from it.
		getTotalNewsCountFromServer();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		}
	}

	public void enterDetailActivity(int infoId) {
		// Only the first slot of the two-element array is filled; the id travels under the extra
		// "info".
		int info[] = new int[2];
		info[0] = infoId;
		Log.i("enterDetailActivity", " infoId=" + infoId);
		Intent intent = new Intent(this, Detail_Activity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	/**
	 * 从服务器获取新闻信息个数
	 */
	public void getTotalNewsCountFromServer() {
		myHandler mh = new myHandler() {
			@Override
			public void OnResult(Object result) {
				handleResult_getTotalNewsCount(result);
			}
		};
		// The dialog opened here is closed by dismissCurrentDlg in whichever result handler ends
		// the chain.
		sd_handler.popProgress(CarNewsActivity.this, R.string.list_get_data);
		sd_handler.getTotalNewsCountFromServer(mh);
	}

	/**
	 * 处理得到的新闻信息个数的代码
	 * 
	 * @param result
	 */
	private void handleResult_getTotalNewsCount(Object result) {

		if ((String) result != null) {
			Log.i("handleResult_getTotalNewsCount", (String) result);
			totalNewsCount = Integer.parseInt((String) result);
			// Rounds up: 31 news gives 31/6 = 5 plus 1 for the remainder, so 6 pages.
			totalPage = totalNewsCount / pageTitleNum
					+ ((totalNewsCount % pageTitleNum) > 0 ? 1 : 0);
			/**
			 * 第一次从服务器获取当前页（默认第一页）的信息
			 */
			initInfo();
			
			// 置首次进资讯那个界面的标记--
			SharedPreferences myFirstInsuranceCom = getSharedPreferences(
					"myFistInsurance", MODE_PRIVATE);// 0-private mode
			// Records that the news screen was opened and when, as yyyyMMddHHmmss text, in the
			// "myFistInsurance" preferences.
			SharedPreferences.Editor editor = myFirstInsuranceCom.edit();
			editor.putInt("readNewsFlag", 1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			editor.putString("readNewsDate", sdf.format(new Date()));
			editor.commit();
		} else {
			sd_handler.dismissCurrentDlg();
			Log.e("CarNewsActivity", "getNewsCount error!");
		}

	}

	public void initInfo() {
		myHandler mh = new myHandler() {
			@Override
			public void OnResult(Object result) {
				handleResult_init(result);
			}
		};
		Log.i("initInfo", "getSeverCurrentPage=" + getSeverCurrentPage);
		// The request fills a new list; handleResult_init then replaces datalist with it.
		sd_handler.getCarNewsTitleList(getSeverTotalCount, getSeverCurrentPage,
				mh, new ArrayList<RescueInfo>());
	}

	private void handleResult_init(Object result) {
		ArrayList<RescueInfo> temp = (ArrayList<RescueInfo>) result;

		// On an empty or null result the previous list is kept; after a failed block reload the
		// pager shows that block again, at its page next to the one asked for.
		if (temp != null && temp.size() > 0) {
			datalist = temp;
			// Remembered so that a later failed reload can fall back to this block.
			loadedPage = getSeverCurrentPage;

			// The adapter and listener are created once; later blocks only refresh the existing
			// pager.
			if (adapter == null) {
				adapter = new MyPagerAdapter(this);
				viewpager.setAdapter(adapter);
				viewpager.setOnPageChangeListener(new GuidePageChangeListener());
			}

			Log.i("viewpager", "displayPageNumber="+displayPageNumber);
			viewpager.setVisibility(View.VISIBLE);
			// Returns to the page the user moved to, which triggered this reload; on the first
			// load it is 0.
			viewpager.setCurrentItem(displayPageNumber);
			adapter.notifyDataSetChanged();
			sd_handler.dismissCurrentDlg();

		} else {
			sd_handler.dismissCurrentDlg();
			if (adapter != null) {
				// Falls back to the edge of the loaded block: with block 1 loaded and block 2
				// asked for, 1*30/6-1 gives page 4; with block 2 loaded and block 1 asked for,
				// (2-1)*30/6 gives page 5.
				int page = getSeverCurrentPage > loadedPage ? loadedPage * getSeverTotalCount / pageTitleNum - 1
						: (loadedPage - 1) * getSeverTotalCount / pageTitleNum;
				// Restores the block number so the adapter's index math matches datalist again.
				getSeverCurrentPage = loadedPage;
				viewpager.setVisibility(View.VISIBLE);
				viewpager.setCurrentItem(page);
				adapter.notifyDataSetChanged();
			}
			String errorInfo = "暂无数据!";
			Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
			return;
		}
		

	}


	/**
	 * Style is position % 3 and index is the slot 0-5; the two prominent slots of each style use
	 * the larger scale and the rest the smaller one; an unknown style returns 0.
	 */
	private int getTextSize(int style,int lenth,int index){
		int size=0;
		switch(style){
		case 0:
			if(index==0 || index==5){
				size=getTextSize(1, lenth);
			}else{
				size=getTextSize(0, lenth);
			}
			break;
		case 1:
			if(index==2 || index==5){
				size=getTextSize(1, lenth);
			}else{
				size=getTextSize(0, lenth);
			}
			break;
		case 2:
			if(index==0 || index==3){
				size=getTextSize(1, lenth);
			}else{
				size=getTextSize(0, lenth);
			}
			break;
		}
		return size;
	}
	
	/**
	 * Type 1 is the larger scale: under 10 chars gives 24, under 40 gives 22, under 60 gives 16,
	 * longer gives 14; otherwise the sizes are 22, 18 and 14 with cut points at 10 and 40. A
	 * 45-char title gets 16 in a large slot and 14 in a small one.
	 */
	private int getTextSize(int type,int lenth){
		int size=22;
		if(type==1){
			if(lenth<10){
				size=24;
			}else if(lenth<40){
				size=22;
			}else if(lenth<60){
				size=16;
			}else{
				size=14;
			}
		}else{
			if(lenth<10){
				size=22;
			}else if(lenth<40){
				size=18;
			}else{
				size=14;
			}
		}
		
		return size;
	}
	
	private class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public MyPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return totalPage;
		}

		@Override
		public int getItemPosition(Object object) {

			// Reporting every page as changed makes notifyDataSetChanged rebuild all live pages,
			// so they read the newly loaded block.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			Log.i("instantiateItem", "position= " + position);
			View view = null;
			TextView title[];
			title = new TextView[6];
			LinearLayout r3;

			// Layouts cycle every three pages, and getTextSize uses the same position % 3 to know
			// which slots are large.
			switch (position % 3) {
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
			title[0] = (TextView) view.findViewById(R.id.title1);
			title[1] = (TextView) view.findViewById(R.id.title2);
			title[2] = (TextView) view.findViewById(R.id.title3);
			title[3] = (TextView) view.findViewById(R.id.title4);
			title[4] = (TextView) view.findViewById(R.id.title5);
			title[5] = (TextView) view.findViewById(R.id.title6);

			TextView pagetv = (TextView) view.findViewById(R.id.page);
			r3 = (LinearLayout) view.findViewById(R.id.info_listitem_r3);

			LinearLayout r0 = (LinearLayout) view
					.findViewById(R.id.info_listitem_r0);

			pagetv.setText((position + 1) + "/" + totalPage);

			// On the last page these start disabled; a slot that gets a title below is given a
			// click listener, which makes it clickable again, so only empty slots stay inert.
			if (totalPage == (position + 1)) {
				r3.setClickable(false);
				title[1].setClickable(false);
				title[2].setClickable(false);
				title[3].setClickable(false);
				title[4].setClickable(false);
			}
			int dataIndex = 0;

			for (int i = 0; i < pageTitleNum; i++) {
				// Stops at the first slot past the last news item: with 31 news, page 5 fills slot
				// 0 (31 < 31 is false) and breaks at slot 1 (31 < 32).
				if (totalNewsCount < (i + 1) + position * pageTitleNum) {
					break;
				} else {
					// datalist[0]是当前位置所显示出来的跳转item中的第一条carNews
					// 例如pageS=1时，0为当前位置显示第一页第一条，pageS=2时，0为当前位置显示第二页第一条
					// 故以下是实现无缝链接。。
					int blockIndex = (position * pageTitleNum - getSeverTotalCount
							* (getSeverCurrentPage - 1) + i);
					// Pages outside the loaded block, such as neighbours drawn before a reload
					// finishes, have their indexes clamped to the block's last or first item.
					if (blockIndex >= getSeverTotalCount) {
						dataIndex = datalist.size() - 1;
					} else {
						if (blockIndex <= 0) {
							dataIndex = 0;
						} else {
							dataIndex = blockIndex;
						}
					}
					RescueInfo ri = datalist.get(dataIndex);
					Log.i("instantiateItem", "dataIndex=" + dataIndex
							+ ";pageS=" + getSeverCurrentPage + ";infoid="
							+ ri.getInfoId());
					Log.i("instantiateItem", "title="
							+ ri.getTitle());
					int title_lenth=ri.getTitle().length();
					int textSize=getTextSize(position % 3,title_lenth,i);
					
					switch (i) {

					case 0:
						title[i].setText(ri.getTitle());
						if ((position % 3) == 0 || (position % 3) == 2) {
							// 从四个相邻的颜色资源中随机选一个作为背景色
							r0.setBackgroundColor(getResources().getColor(
									R.color.info_select_color + (int)(Math.random()*4)));
						}
						// The tag carries the id so the click handler can read it back from the
						// view that was tapped.
						title[i].setTag(ri.getInfoId());
						title[i].setTextSize(textSize);
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;
					case 1:
						title[i].setText(ri.getTitle());
						title[i].setTag(ri.getInfoId());
						title[i].setClickable(true);
						
						title[i].setTextSize(textSize);
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;
					case 2:
						title[i].setText(ri.getTitle());
						title[i].setTag(ri.getInfoId());
						title[i].setClickable(true);
						if ((position % 3) == 1) {
							r0.setBackgroundColor(getResources().getColor(
									R.color.info_select_color + (int)(Math.random()*4)));
						}
						title[i].setTextSize(textSize);
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;
					case 3:
						title[i].setText(ri.getTitle());
						title[i].setTag(ri.getInfoId());
						title[i].setClickable(true);
						title[i].setTextSize(textSize);
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;
					case 4:
						title[i].setText(ri.getTitle());
						title[i].setTag(ri.getInfoId());
						title[i].setClickable(true);
						title[i].setTextSize(textSize);
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;
					case 5:
						title[i].setText(ri.getTitle());
						
						title[i].setTextSize(textSize);
						r3.setClickable(false);

						title[i].setTag(ri.getInfoId());
						title[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterDetailActivity(Integer.parseInt(v.getTag()
										.toString()));
							}
						});
						break;

					}
				}
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null here and ignoring restoreState means the adapter keeps no state
			// across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 主要实现翻页
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

					Log.i("onPageSelected", "position= " + arg0 + ";getSeverCurrentPage="+getSeverCurrentPage);
					
					// Saved so that handleResult_init can return to this page after another block
					// loads.
					displayPageNumber=arg0;//位移之后，要显示的页的页号
					/**
					 * if(位移之后，要显示的页的类型自增) ((arg0+1) * pageTitleNum) > (getSeverTotalCount *
					 * pageS) ------>>>>> 表示要读取下一页model 初始pageS=1 getSeverTotalCount=30
					 */

					if ((arg0 + 1) * pageTitleNum > getSeverTotalCount
							* getSeverCurrentPage) {
						getSeverCurrentPage++;
						// 清空视图
						viewpager.setVisibility(View.GONE);
						initInfo();
						sd_handler.popProgress(CarNewsActivity.this,
								R.string.list_get_data);
						/**
						 * else if(位移之后，要显示的页的类型自减)
						 * ((arg0+1)*pageTitleNum)<=(getSeverTotalCount*(pageS-
						 * 1)) ------>>>>> 表示要读取上一页model
						 */
					} else if ((arg0 + 1) * pageTitleNum <= getSeverTotalCount
							* (getSeverCurrentPage - 1)) {
						getSeverCurrentPage--;
						// 清空视图
						viewpager.setVisibility(View.GONE);
						sd_handler.popProgress(CarNewsActivity.this,
								R.string.list_get_data);
						initInfo();
					}
		}
	}

}
