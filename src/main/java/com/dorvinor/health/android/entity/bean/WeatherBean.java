/*
 * Models a weather response as a tree of Serializable holders. The top level keeps a Body under
 * showapi_res_body. The Body holds a Now with current conditions and an F1 with day and night
 * temperatures and an Index. The Index groups eight IndexItem entries, each a title and
 * description pair. Any level in the chain may be null, so readers walking down from the top must
 * check each one.
 */
package com.dorvinor.health.android.entity.bean;

import java.io.Serializable;

public class WeatherBean implements Serializable {

	private Body showapi_res_body;

	public Body getShowapi_res_body() {
		return showapi_res_body;
	}

	public void setShowapi_res_body(Body showapi_res_body) {
		this.showapi_res_body = showapi_res_body;
	}

	public static class Body implements Serializable {

		private Now now;
		private F1 f1;

		public Now getNow() {
			return now;
		}

		public void setNow(Now now) {
			this.now = now;
		}

		public F1 getF1() {
			return f1;
		}

		public void setF1(F1 f1) {
			this.f1 = f1;
		}
	}

	public static class F1 implements Serializable {

		/**
		 * Temperatures are strings, so a day-night spread such as 25 minus 12 needs both values
		 * parsed before subtracting.
		 */
		private String night_air_temperature;
		private String day_air_temperature;
		private Index index;

		public String getNight_air_temperature() {
			return night_air_temperature;
		}

		public void setNight_air_temperature(String night_air_temperature) {
			this.night_air_temperature = night_air_temperature;
		}

		public String getDay_air_temperature() {
			return day_air_temperature;
		}

		public void setDay_air_temperature(String day_air_temperature) {
			this.day_air_temperature = day_air_temperature;
		}

		public Index getIndex() {
			return index;
		}

		public void setIndex(Index index) {
			this.index = index;
		}
	}

	/**
	 * Each of the eight fields is a separate IndexItem rather than a map entry, so adding another
	 * needs its own field and accessor pair. Absent entries stay null.
	 */
	public static class Index implements Serializable {

		private IndexItem cold;
		private IndexItem sports;
		private IndexItem ag;
		private IndexItem ls;
		private IndexItem clothes;
		private IndexItem aqi;
		private IndexItem cl;
		private IndexItem zs;

		public IndexItem getCold() {
			return cold;
		}

		public void setCold(IndexItem cold) {
			this.cold = cold;
		}

		public IndexItem getSports() {
			return sports;
		}

		public void setSports(IndexItem sports) {
			this.sports = sports;
		}

		public IndexItem getAg() {
			return ag;
		}

		public void setAg(IndexItem ag) {
			this.ag = ag;
		}

		public IndexItem getLs() {
			return ls;
		}

		public void setLs(IndexItem ls) {
			this.ls = ls;
		}

		public IndexItem getClothes() {
			return clothes;
		}

		public void setClothes(IndexItem clothes) {
			this.clothes = clothes;
		}

		public IndexItem getAqi() {
			return aqi;
		}

		public void setAqi(IndexItem aqi) {
			this.aqi = aqi;
		}

		public IndexItem getCl() {
			return cl;
		}

		public void setCl(IndexItem cl) {
			this.cl = cl;
		}

		public IndexItem getZs() {
			return zs;
		}

		public void setZs(IndexItem zs) {
			this.zs = zs;
		}
	}

	/**
	 * Shared shape for every index entry: a title and a desc, both plain strings.
	 */
	public static class IndexItem implements Serializable {

		private String title;
		private String desc;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}

	/**
	 * The weather, picture and wind fields are independent strings; nothing here maps the weather
	 * text to the picture.
	 */
	public static class Now implements Serializable {

		private String weather_pic;
		private String weather;
		private String wind_direction;
		private String wind_power;

		public String getWeather_pic() {
			return weather_pic;
		}

		public void setWeather_pic(String weather_pic) {
			this.weather_pic = weather_pic;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getWind_direction() {
			return wind_direction;
		}

		public void setWind_direction(String wind_direction) {
			this.wind_direction = wind_direction;
		}

		public String getWind_power() {
			return wind_power;
		}

		public void setWind_power(String wind_power) {
			this.wind_power = wind_power;
		}
	}
}
