/*
 * Delivers a URL's content to a connection listener, from a local file cache while a stored copy
 * is fresh, or else from the network. load either connects directly or starts a CacheLoader. The
 * CacheLoader reads the cache file and checks its stored write time plus life time against the
 * clock. On a stale entry or any read failure it hands off to an HttpLoader, which fetches the
 * URL, rewrites the cache file and passes the bytes on. stopLoadAll stops whichever of the three
 * connections were created.
 */
package com.cyneno.android.tool.cache;

import android.content.Context;

import com.cyneno.android.tool.connection.Connection;
import com.cyneno.android.tool.connection.Connection.ConnectionListener;
import com.cyneno.android.tool.connection.StopLoadListener;
import com.cyneno.android.tool.utils.HttpUtils;
import com.cyneno.android.tool.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheObject implements StopLoadListener{
	private Context context;
	private String url;
	private Connection.ConnectionListener connListener;
	private Connection conn;
	private CacheLoader cacheLoader;
	private HttpLoader httpLoader;
	/**
	 * Milliseconds (30,000), applied to direct and HTTP connections but never to the cache-file
	 * read.
	 */
	private int timeout = 30*1000;
	/**
	 * Milliseconds in one day (24·60·60·1000 = 86,400,000), stored in each cache entry that
	 * HttpLoader writes.
	 */
	private long lifeTime = 24*60*60*1000;
	public CacheObject(String url, Connection.ConnectionListener connListener){
		this(null, url, connListener);
	}
	public CacheObject(Context context, String url, Connection.ConnectionListener connListener){
		this.context = context;
		this.url = url;
		this.connListener = connListener;
	}
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	private void directConnect(Context context, String url, Connection.ConnectionListener connListener){
		// Kept in the field so stopLoadAll can stop a direct fetch.
		conn = new Connection(context, url);
		conn.setTimeout(timeout);
		conn.setConnectiontListener(connListener);
		conn.connect();
	}
	
	public void load(){
		// Only http and https URLs go through the cache when caching is enabled. Any other URL is fetched
		// directly.
		if(HttpUtils.isHttpConnection(url) && CacheManager.getInstance().isUseCache()){
			String cacheFolderPath = CacheManager.getInstance().getCacheFolder();
			if(cacheFolderPath == null){
				directConnect(context, url, connListener);
				return;
			}
			File cacheFolder = new File(cacheFolderPath);
			// mkdir creates only the last path level, so a missing parent makes this fall back to
			// a direct fetch.
			if(!cacheFolder.isDirectory() && !cacheFolder.mkdir()){ 
				directConnect(context, url, connListener);
				return;
			}
			cacheLoader = new CacheLoader(cacheFolderPath, url, connListener);
			cacheLoader.connect();
		}else directConnect(context, url, connListener);
	}
	
	class CacheLoader implements Connection.ConnectionListener, StopLoadListener{
		private Connection conn;
		private String url;
		private ConnectionListener connListener;
		private String cacheFolderPath;
		public CacheLoader(String cacheFolder, String url, ConnectionListener connListener){
			this.url = url;
			this.connListener = connListener;
			this.cacheFolderPath = cacheFolder;
			// Folder string and URL hash code are joined with no separator, so the entry lies
			// inside the folder only if the path ends with one; URLs with equal hash codes share
			// one entry.
			String cacheUrl = cacheFolder + url.hashCode();
			conn = new Connection(cacheUrl);
			conn.setConnectiontListener(this);
		}
		
		public void connect(){
			conn.connect();
		}

		@Override
		public void onConnected(InputStream in) {
			DataInputStream dIn = new DataInputStream(in);
			try {
				long cacheTime = dIn.readLong();
				long lifeTime = dIn.readLong();
				// Example: written at time T with the default life time, the entry is served until
				// T+86,400,000; the listener gets the stream after the two header longs, so it
				// reads only the payload.
				if(System.currentTimeMillis() < (cacheTime+lifeTime)){
					connListener.onConnected(dIn);
				}else {
					httpLoader = new HttpLoader(cacheFolderPath, url, connListener);
					httpLoader.connect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A header that is short or unreadable counts as a cache miss, because this calls
				// the fallback that refetches over the network.
				onConnectFailed(ConnectionListener.INTERNET_ERROR, e.toString());
			}
		}

		@Override
		public void onConnectFailed(int errorCode, String error) {
			// Any failure to open the cache entry, such as a missing file, falls back to the
			// network.
			httpLoader = new HttpLoader(cacheFolderPath, url, connListener);
			httpLoader.connect();
		}

		@Override
		public void stopLoadAll() {
			conn.stopConnection();
		}
	}
	
	class HttpLoader implements Connection.ConnectionListener, StopLoadListener{
		private String url;
		private ConnectionListener connListener;
		private Connection conn;
		private String cacheFolderPath;
		
		public HttpLoader(String cacheFolderPath, String url, ConnectionListener connlistener){
			this.url = url;
			this.connListener = connlistener;
			this.cacheFolderPath = cacheFolderPath;
			conn = new Connection(url);
			conn.setConnectiontListener(this);
		}
		
		public void connect(){
			// The timeout is read here rather than in the constructor, so the outer object's
			// current value is used.
			conn.setTimeout(timeout);
			conn.connect();
		}
		
		@Override
		public void onConnected(InputStream in) {
			// The whole answer is buffered in memory, both for the cache write and for the
			// listener.
			byte[] data = IOUtils.readByteArrayFromInputStream(in);
			
			String cacheUrl = cacheFolderPath+url.hashCode();
			File file = new File(cacheUrl);
			if(file.exists())file.delete();
			FileOutputStream fileOut = null;
			DataOutputStream dataOut = null;
			try {
				file.createNewFile();
				fileOut = new FileOutputStream(file);
				dataOut = new DataOutputStream(fileOut);
				if(data == null){
					// Removes the empty file created above, so no headerless entry remains.
					file.delete();
					connListener.onConnectFailed(ConnectionListener.INTERNET_ERROR, "Can not read the answer");
					return;
				}
				// Cache file layout: write time, life time, then the payload
				dataOut.writeLong(System.currentTimeMillis());
				dataOut.writeLong(lifeTime);
				dataOut.write(data);
				// The listener reads the in-memory bytes, not the file, so it does not depend on
				// the cache write.
				connListener.onConnected(new ByteArrayInputStream(data));
			} catch (IOException e1) {
				file.delete();
				e1.printStackTrace();
				// Only the cache write failed: the answer still goes to the listener.
				if(data != null) connListener.onConnected(new ByteArrayInputStream(data));
				else connListener.onConnectFailed(ConnectionListener.INTERNET_ERROR, e1.toString());
			}finally{
				try{
					// The data stream is closed first; the file stream is then closed too.
					if(dataOut != null) dataOut.close();
					if(fileOut != null) fileOut.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onConnectFailed(int errorCode, String error) {
			// On network failure no stale cache entry is used; the error passes straight to the
			// caller.
			connListener.onConnectFailed(errorCode, error);
		}

		@Override
		public void stopLoadAll() {
			conn.stopConnection();
		}
	}

	@Override
	public void stopLoadAll() {
		// Each field is set only on the path load took, so any of them may be null.
		if(conn != null)conn.stopConnection();
		if(cacheLoader != null)cacheLoader.stopLoadAll();
		if(httpLoader != null)httpLoader.stopLoadAll();
	}
}
