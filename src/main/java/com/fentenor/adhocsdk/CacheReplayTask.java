/*
 * Replays requests cached in a local file. Each line is rebuilt into a typed value and passed to
 * the sender after a pause, and the file is emptied once every line has been read. The sender's
 * sendingCache flag is true during replay and is reset at the end.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

import com.fentenor.utils.Logger;

import java.util.ArrayList;

class CacheReplayTask implements Runnable{
	final Context context;
	final RequestSender sender;
	CacheReplayTask(RequestSender sender, Context context){
		this.sender = sender;
		this.context = context;
	}
	@Override
	public void run() {
		CacheFileManager instance = CacheFileManager.getInstance();
		ArrayList<String> contents = instance.readCacheLines(context, "increment_cache_file");
		for (String cacheStr : contents) {
			sender.sendingCache = true;
			// Fields are type, key, value and time, so "Integer&&&k&&&3&&&42" sends key k with the
			// int 3 and time 42.
			String [] infos = cacheStr.split("&&&");
			Logger.i("cacheStr :"+cacheStr);
			try {
				Thread.sleep(sender.cacheSendInterval);
			} catch (InterruptedException e) {
				Logger.e(e);
			}
			Object datum = null;
			long time;
			try {
				switch(DataType.valueOf(infos[0])){
				case Float : datum = Float.parseFloat(infos[2]); break;
				case Integer : datum = Integer.parseInt(infos[2]); break;
				case Long : datum = Long.parseLong(infos[2]); break;
				case Double : datum = Double.parseDouble(infos[2]); break;
				case String : datum = infos[2]; break;
				}
				time = Long.parseLong(infos[3]);
			} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
				Logger.e(e);
				continue;
			}
			sender.sendCache(context, infos[1], datum, time);
			Logger.i("send cached request : "+infos[0] + " "+infos[1] + " " + infos[2] +" "+infos[3]);
		}

		//delete cached file
		if(contents.size() > 0){
			CacheFileManager.getInstance().clearFileContent(context, "increment_cache_file");
		}
		sender.sendingCache = false;
	}
	
}
