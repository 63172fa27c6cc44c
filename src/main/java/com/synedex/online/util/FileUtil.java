/*
 * Reads JSON assets and keeps customer parameters in SharedPreferences. getFromAssets turns an
 * asset into one string. Both parseCarCode methods scan that JSON as an array of provinces, each
 * holding a "Cities" array, and return a MyCar for the first city whose field contains the search
 * text. They return null when the asset is empty, unreadable or has no match. saveParams and
 * getParam share the "customer_param" preferences file.
 */
package com.synedex.online.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.NameValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class FileUtil
{
	/**
	 * Each line is trimmed and joined with no separator, so line breaks vanish; any exception,
	 * such as a missing asset, returns "".
	 */
	public static String getFromAssets(AssetManager am, String fileName)
	{
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try
		{
			inputReader = new InputStreamReader(am.open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line ="";
			StringBuffer sb = new StringBuffer();

			while((line = bufReader.readLine()) != null)
			{
				sb.append(line.trim());
			}

			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (inputReader != null)
				{
					inputReader.close();
				}
				if (bufReader != null)
				{
					bufReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return "";
	}
	
	/**
	 * 按车牌前缀查找城市
	 */
	public static MyCar parseCarCode(AssetManager am, String filename, String regionname)
	{
		// Matching is by substring in province order, then city order, so the first entry
		// containing regionname wins even if a later one matches it exactly.
		String jsonString = getFromAssets(am, filename);
		if(null == jsonString || jsonString.equals(""))
		{
			return null;
			
		}
		else
		{
			JSONArray array = JSON.parseArray(jsonString);

			for (int i = 0; i < array.size(); i++)
			{
				JSONObject obj = array.getJSONObject(i);
				JSONArray cities = obj.getJSONArray("Cities");

				for (int j = 0; j < cities.size(); j++)
				{
					JSONObject cityObj = cities.getJSONObject(j);
					String string = cityObj.getString("CarNumberPrefix");
					if(null != string && string.indexOf(regionname) != -1)
					{
						MyCar car = new MyCar();
						car.setProvince(obj.getString("ProvinceName"));
						car.setCity(cityObj.getString("Name"));
						car.CarCodeLen = cityObj.getString("CarCodeLen");
						car.CarEngineLen = cityObj.getString("CarEngineLen");
						return car;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 按城市名查找，比parseCarCode()多设置车牌前缀
	 */
	public static MyCar parseCarCode1(AssetManager am, String filename, String regionname)
	{
		String jsonString = getFromAssets(am, filename);
		if (null == jsonString || jsonString.equals(""))
		{
			return null;

		}
		else
		{
			JSONArray array = JSON.parseArray(jsonString);

			for (int i = 0; i < array.size(); i++)
			{
				JSONObject obj = array.getJSONObject(i);
				JSONArray cities = obj.getJSONArray("Cities");

				for (int j = 0; j < cities.size(); j++)
				{
					JSONObject cityObj = cities.getJSONObject(j);
					String string = cityObj.getString("CityName");

					// Matches CityName as a substring, but the returned city name comes from the
					// Name field.
					if (null != string && string.indexOf(regionname) >= 0)
					{
						MyCar car = new MyCar();
						car.setCarCode(cityObj.getString("CarNumberPrefix"));
						car.setProvince(obj.getString("ProvinceName"));
						car.setCity(cityObj.getString("Name"));
						car.CarCodeLen = cityObj.getString("CarCodeLen");
						car.CarEngineLen = cityObj.getString("CarEngineLen");
						return car;
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Each pair is committed on its own, so every put is written before the next starts, and a
	 * name already stored is overwritten.
	 */
	public static void saveParams(Context con, List<NameValue> params)
	{
		SharedPreferences sp = con.getSharedPreferences("customer_param", Context.MODE_APPEND);
		for(NameValue nv:params)
		{
			sp.edit().putString(nv.getName(), nv.getValue()).commit();
		}
	}
	
	/**
	 * A name never saved reads as "".
	 */
	public static String getParam(Context con, String name)
	{
		SharedPreferences sp = con.getSharedPreferences("customer_param", Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}
}
