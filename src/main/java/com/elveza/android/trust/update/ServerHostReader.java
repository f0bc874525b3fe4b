/*
 * Downloads a server-list INI file over HTTP, copies every section/key pair into the "server_list"
 * shared preferences, then rebuilds the static server URL arrays on MyApp from the stored
 * comma-separated values. initServerList drives the sequence: fetch with retries, then save, then
 * load, so the arrays are only refreshed after a successful download. Preference reads and writes
 * lock on this instance.
 */
package com.elveza.android.trust.update;

import android.content.SharedPreferences;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.http.Connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServerHostReader
{
  private static final int CHECK_UPDATE_TRY_TIMES = 5;
  private static final String SVR_LIST_NAME_NEW = "lc_serverlist.ini";
  private static final String SVR_LIST_NAME_OLD = "lc_serverlist.ini";
  /**
   * Passed to getSvrKey to choose the "lvs1" (0) or "lvs2" (1) key suffix.
   */
  public static final byte SERVER_TYPE_OLD = 0;
  public static final byte SERVER_TYPE_NEW = 1;
  private static final String TAG = "ServerHostReader";
  private static final String URL = "http://cdn.vendor.example/sj/android/";
  private static ServerHostReader instance;
  
  /**
   * Creates the shared instance on the first call and returns that same object afterwards.
   */
  public static ServerHostReader getInstance()
  {
    if (instance == null) {
      instance = new ServerHostReader();
    }
    return instance;
  }
  
  /**
   * Blocks the caller with network I/O and a 1.5 s sleep after every attempt, so Android requires
   * it to run off the main thread.
   */
  public void initServerList()
  {
    IniReader iniReader = null;
    // Stops at the first attempt that returns a non-null reader, with at most five attempts.
    for (int i = 0; (i < 5) && (iniReader == null); i++)
    {
      iniReader = getSvrIpInfo();
      try
      {
        Thread.sleep(1500L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    // If every attempt fails, the stored preferences and the MyApp arrays keep their previous
    // values.
    if (iniReader != null)
    {
      saveSvrInfo(iniReader);
      loadSvrInfo();
    }
  }
  
  /**
   * Uses 1 s connect and read timeouts and returns null on any exception, which lets
   * initServerList retry.
   */
  private IniReader getSvrIpInfo()
  {
    HttpGet request = new HttpGet("http://cdn.vendor.example/sj/android/lc_serverlist.ini");
    HttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
    HttpConnectionParams.setSoTimeout(httpParameters, 1000);
    IniReader iniReader = null;
    HttpClient httpClient = null;
    BufferedReader reader = null;
    try
    {
      httpClient = new DefaultHttpClient(httpParameters);
      HttpHost httpHost = Connector.getProxy();
      if (httpHost != null) {
        // Routes the request through the proxy from Connector only when one is returned.
        httpClient.getParams().setParameter("http.route.default-proxy", httpHost);
      }
      HttpResponse response = httpClient.execute(request);
      reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
      
      // The finally block closes the reader right after this, so IniReader must read all the
      // content in its constructor.
      iniReader = new IniReader(reader);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (httpClient != null) {
        // Releases the client's connections whether or not the request succeeded.
        httpClient.getConnectionManager().shutdown();
      }
    }
    return iniReader;
  }
  
  /**
   * Stores each value under "section_key", so section "a" with key "b" becomes "a_b". The editor
   * is not cleared, so keys absent from the new file keep their old values.
   */
  private void saveSvrInfo(IniReader iniReader)
  {
    synchronized (this)
    {
      SharedPreferences mySharedPreferences = MyApp.getMyApp().getSharedPreferences("server_list", 0);
      
      SharedPreferences.Editor editor = mySharedPreferences.edit();
      Iterator sectionIterator = iniReader.getSections().iterator();
      while (sectionIterator.hasNext())
      {
        String section = (String)sectionIterator.next();
        
        Properties props = iniReader.getProperties(section);
        Iterator keyIterator = props.keySet().iterator();
        while (keyIterator.hasNext())
        {
          String key = (String)keyIterator.next();
          String value = iniReader.getValue(section, key);
          editor.putString(section + "_" + key, value);
        }
      }
      editor.commit();
    }
  }
  
  private String[] getSvrInfos(String key)
  {
    synchronized (this)
    {
      SharedPreferences mySharedPreferences = MyApp.getMyApp().getSharedPreferences("server_list", 0);
      
      // Returns null for a missing or empty entry; otherwise splits on commas, so "h1,h2" gives
      // ["h1","h2"].
      String str = mySharedPreferences.getString(key, "");
      
      return str.length() > 0 ? str.split(",") : null;
    }
  }
  
  /**
   * Builds a preference key such as "dx_f_lvs1", from isdx true, isFinance true and type 0. Any
   * type other than 0 or 1 yields null.
   */
  private static String getSvrKey(boolean isdebug, boolean isdx, boolean isFinance, byte type)
  {
    String svrkey = isdebug ? "test" : (isdx ? "dx" : "wt") + "_" + (isFinance ? "f" : "p");
    if (type == 0) {
      svrkey = svrkey + "_" + "lvs1";
    } else if (type == 1) {
      svrkey = svrkey + "_" + "lvs2";
    } else {
      return null;
    }
    return svrkey;
  }
  
  /**
   * Treats a null array as empty.
   */
  private static int getArrayLength(Object[] objs)
  {
    return objs == null ? 0 : objs.length;
  }
  
  private static class ServerInfo
  {
    public String name;
    public String address;
  }
  
  /**
   * Appends one entry per address, all tagged with the same server_name; a null array adds
   * nothing.
   */
  private void addInfo2List(List<ServerInfo> list, String[] svrs, String server_name)
  {
    int len = getArrayLength(svrs);
    for (int i = 0; i < len; i++)
    {
      ServerInfo info = new ServerInfo();
      info.name = server_name;
      info.address = svrs[i];
      list.add(info);
    }
  }
  
  /**
   * Each field takes the stored list only when one exists and otherwise keeps its current value;
   * type 0 keys feed the FINANCE arrays and type 1 keys feed the NEWS arrays.
   */
  private void loadSvrInfo()
  {
    MyApp.FINANCE_SVR_DX_URLS = (getSvrInfos(getSvrKey(false, true, true, (byte)0)) == null ? MyApp.FINANCE_SVR_DX_URLS : getSvrInfos(getSvrKey(false, true, true, (byte)0)));
    
    MyApp.FINANCE_SVR_WT_URLS = (getSvrInfos(getSvrKey(false, false, true, (byte)0)) == null ? MyApp.FINANCE_SVR_WT_URLS : getSvrInfos(getSvrKey(false, false, true, (byte)0)));
    
    MyApp.FINANCE_SVR_TEST_URLS = (getSvrInfos(getSvrKey(true, true, true, (byte)0)) == null ? MyApp.FINANCE_SVR_TEST_URLS : getSvrInfos(getSvrKey(true, true, true, (byte)0)));
    
    MyApp.NEWS_SVR_DX_URLS = (getSvrInfos(getSvrKey(false, true, true, (byte)1)) == null ? MyApp.NEWS_SVR_DX_URLS : getSvrInfos(getSvrKey(false, true, true, (byte)1)));
    
    MyApp.NEWS_SVR_WT_URLS = (getSvrInfos(getSvrKey(false, false, true, (byte)1)) == null ? MyApp.NEWS_SVR_WT_URLS : getSvrInfos(getSvrKey(false, false, true, (byte)1)));
    
    MyApp.NEWS_SVR_TEST_URLS = (getSvrInfos(getSvrKey(true, true, true, (byte)1)) == null ? MyApp.NEWS_SVR_TEST_URLS : getSvrInfos(getSvrKey(true, false, true, (byte)1)));
  }
}
