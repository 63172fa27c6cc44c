/*
 * Shows the server's lottery draw entries in a list. onCreate sets up the title bar, points the
 * ServerDataHandler from getInstance at this activity, shows a loading dialog and calls initList.
 * initList asks the handler for the draw list and passes it a myHandler callback that forwards the
 * result to handleResult_init. That method hides the dialog, then either binds the entries through
 * DrawLotteryListAdapter or hides the list and shows a toast. The adapter caches each row's
 * TextViews in a ListContainer held in the row view's tag.
 */
package com.synedex.online;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.DrawLotteryInfo;
import com.synedex.online.util.myHandler;

import java.util.List;

public class DrawLotteryListActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView ivTitleBtnRight;
	/**
	 * Obtained from getInstance rather than constructed here; its activity context is set in both
	 * onCreate and onResume.
	 */
	private ServerDataHandler sd_handler;
	private DrawLotteryListAdapter listAdapter;
	//用前面的布局
	private ListView listView;
	private List<DrawLotteryInfo> dataList;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Since the handler comes from getInstance, it is pointed back at this activity every time
		// the activity returns to the foreground.
		sd_handler.SetActivityContext(this);
	}
	
	@Override
	public void onCreate(Bundle saveBundle)	{
		super.onCreate(saveBundle);
		setContentView(R.layout.draw_lottery_list);
		Log.i("DrawLotteryListActivity", "enter DrawLotteryListActivity");

		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("抽奖列表");
		
		ivTitleBtnRight = (TextView)findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);		
		
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		
		listView = (ListView)findViewById(R.id.rescue_record_list);
		// The adapter is created empty; it is attached to the list only once handleResult_init
		// receives a non-empty result.
		listAdapter = new DrawLotteryListAdapter(this);
		// The dialog stays up until handleResult_init hides it, which happens on both the data and
		// the no-data paths.
		showProgressDialog2("正在加载数据...");
		initList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())	{
			case R.id.ivTitleBtnLeft:
				finish();
				break;
		}
	}
	
	public void initList()
	{
		// The anonymous callback only forwards the server result, so all result handling lives in
		// handleResult_init.
		myHandler mh = new myHandler(){

			@Override
			public void OnResult(Object result) {
				handleResult_init(result);
			}

		};
		sd_handler.getDrawLotteryListFromServer(mh);
	}
	
	private void handleResult_init(Object result){
		hideProgressDialog2();
		// The result is cast without a check. A null or empty list falls to the else branch.
		dataList = (List<DrawLotteryInfo>)result;
		if (dataList != null && dataList.size() > 0) {
			listAdapter.setData(dataList);
			listView.setAdapter(listAdapter);
		}else{
			//没数据
			listView.setVisibility(View.GONE);
			// An empty error string from the handler gets the generic no-data toast; any other
			// text is shown as the toast instead.
			if (sd_handler.getErrorInfo().equals("")) {
				Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class DrawLotteryListAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private List<DrawLotteryInfo> mData;
		/**
		 * One field serves every row and is reassigned on each getView call.
		 */
		private String statusSting = "未开奖";
		
		public DrawLotteryListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<DrawLotteryInfo> list) {
			mData = list;
		}
		
		public int getCount() {
			// A null or empty list reports 0 rows, so the ListView draws nothing.
			if (mData != null && mData.size() > 0) {
				return mData.size();
			}else
				return 0;
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just the positions, so they are not stable if the data changes.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final DrawLotteryInfo info = mData.get(position);
			ListContainer listContainer;

			// A recycled row already holds its ListContainer in the tag, so lookups happen only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.draw_lottery_list_item,
						null);
				listContainer = new ListContainer();

				listContainer.prodName = (TextView)convertView.findViewById(R.id.prod_name);
				listContainer.lotteryNumber = (TextView)convertView.findViewById(R.id.lottery_number);
				listContainer.status = (TextView)convertView.findViewById(R.id.status);
				listContainer.dateTime = (TextView)convertView.findViewById(R.id.time);

				convertView.setTag(listContainer);
			} else {
				listContainer = (ListContainer) convertView.getTag();
			}

			listContainer.prodName.setText(info.getProdName());
			listContainer.lotteryNumber.setText("抽奖号: " + info.getDrawCode());
			listContainer.dateTime.setText("开奖时间: " + info.getDrawTimeStr());
			// Worked case: drawStatus 1 with isDraw 2 shows "状态: 未中奖", while drawStatus 0 always
			// shows "状态: 未开奖".
			if(info.getDrawStatus()== 1){
				switch (info.getIsDraw())
				{
				case 1: //中奖
					statusSting = "中奖";
					break;
				case 2: //未中奖
					statusSting = "未中奖";
					break;
				}
			}else{
				statusSting = "未开奖";
			}
			listContainer.status.setText("状态: " + statusSting);
			
			return convertView;
		}
	}
	
	/**
	 * View holder that is stored in each row's tag so its four TextViews are found once per
	 * inflated row.
	 */
	public final class ListContainer{
		TextView prodName;
		TextView lotteryNumber;
		TextView status;
		TextView dateTime;
	}

}
