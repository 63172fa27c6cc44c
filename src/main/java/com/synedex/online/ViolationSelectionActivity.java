/*
 * Shows a region picker: the "type" extra of the launching intent selects the title and the mode
 * string ("city" or "region") handed to RegionDataAdapter, and both modes get the same province
 * table from initData(). The table groups provinces into eight numbered groups, each entry pairing
 * a one-character short form with the full name. The left title button closes the screen.
 */
package com.synedex.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.online.adapter.RegionDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViolationSelectionActivity extends Activity implements View.OnClickListener {

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	
	private ListView lvRegion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_list);
		// Extras must be present; a type other than "city" or "region" leaves the list without an
		// adapter and the title unset.
		Bundle bundle = this.getIntent().getExtras();
		String type = bundle.getString("type");
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		
		lvRegion = (ListView) findViewById(R.id.lv_region);
		
		if ("city".equals(type)) {
			ivTitleName.setText("选择城市");
			// A fresh table is built on each onCreate; the two branches differ only in title text
			// and the mode string passed to the adapter.
			Map<Integer,List<String[]>> mData = initData();
			RegionDataAdapter adapter = new RegionDataAdapter(this, mData, "city");
			lvRegion.setAdapter(adapter);
		} else if ("region".equals(type)) {
			ivTitleName.setText("选择归属地");
			Map<Integer,List<String[]>> mData = initData();
			RegionDataAdapter adapter = new RegionDataAdapter(this, mData, "region");
			lvRegion.setAdapter(adapter);
		} 

	}

	/**
	 * Keys run from 0 to 7 with no gaps, one per group, so groups can be looked up by index; each
	 * list keeps insertion order, e.g. regions.get(0).get(0) is {"京","北京"}, with element 0 the
	 * short form and element 1 the full name.
	 */
	private Map<Integer, List<String[]>> initData() {
		Map<Integer, List<String[]>> regions = new HashMap<Integer, List<String[]>>();
		List<String[]> province1 = new ArrayList<String[]>();
		
		province1.add(new String[]{"京","北京"});
		province1.add(new String[]{"渝","重庆"});
		province1.add(new String[]{"沪","上海"});
		regions.put(0, province1);
		
		List<String[]> province2 = new ArrayList<String[]>();
		province2.add(new String[]{"鲁","山东"});
		province2.add(new String[]{"苏","江苏"});
		province2.add(new String[]{"浙","浙江"});
		province2.add(new String[]{"皖","安徽"});
		province2.add(new String[]{"闽","福建"});
		province2.add(new String[]{"赣","江西"});
		regions.put(1, province2);
		
		List<String[]> province3 = new ArrayList<String[]>();
		province3.add(new String[]{"粤","广东"});
		province3.add(new String[]{"琼","海南"});
		regions.put(2, province3);
		
		List<String[]> province4 = new ArrayList<String[]>();
		province4.add(new String[]{"湘","湖南"});
		province4.add(new String[]{"鄂","湖北"});
		province4.add(new String[]{"豫","河南"});
		regions.put(3, province4);
		
		List<String[]> province5 = new ArrayList<String[]>();
		province5.add(new String[]{"冀","河北"});
		province5.add(new String[]{"晋","山西"});
		province5.add(new String[]{"蒙","内蒙古"});
		regions.put(4, province5);
		
		List<String[]> province6 = new ArrayList<String[]>();
		province6.add(new String[]{"宁","宁夏"});
		province6.add(new String[]{"陕","陕西"});
		province6.add(new String[]{"青","青海"});
		province6.add(new String[]{"新","新疆"});
		regions.put(5, province6);
		
		List<String[]> province7 = new ArrayList<String[]>();
		province7.add(new String[]{"云","云南"});
		province7.add(new String[]{"贵","贵州"});
		province7.add(new String[]{"川","四川"});
		regions.put(6, province7);
		
		List<String[]> province8 = new ArrayList<String[]>();
		province8.add(new String[]{"辽","辽宁"});
		province8.add(new String[]{"黑","黑龙江"});
		province8.add(new String[]{"吉","吉林"});
		regions.put(7, province8);
		
		return regions;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			this.finish();
			break;
		default:
			break;
		}
	}
}
