/*
 * Runs a background loop that keeps three server-side cursor values, mid, gmid and nmid, up to
 * date in Utils preferences. onCreate starts one worker thread that repeats while ifget is true.
 * Each round sends the stored values with the device, user and token to refresh.php, writes back
 * the values returned, and sleeps for the "loop" setting. onDestroy clears ifget, so the loop ends
 * after its current request and sleep. onBind returns null, so the service can be started but not
 * bound.
 */
package com.elrinex.serv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elrinex.sqlite.DBManage;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls refresh.php every "loop" seconds and stores the returned mid/gmid/nmid values.
 */
public class ListServiece extends Service
{
    /**
     * Volatile so that the worker thread sees the false written by onDestroy on another thread.
     */
    private volatile boolean ifget = true;
    private Context mContext;
    private DBManage db;
    /**
     * Rebuilt from scratch at the start of each round, so no parameters carry over from the
     * previous request.
     */
    String url="";

    @Override
   public void onCreate()
    {
        mContext = getApplicationContext();
        db= DBManage.getInstance(mContext);
        new Thread()
        {
            public void run()
            {
            while (ifget)
            {

                String device = Utils.getUUID(mContext).substring(8,24);
                url=Utils.getString(mContext,"baseurl","")+"refresh.php";
                url=url+"?device="+device;
                url=url+"&school="+ Const.schoolid;
                // These are empty on the first run, so the first request sends empty mid, gmid and
                // nmid.
                String oldMid=Utils.getString(mContext,"serviece_mid","");
                String oldGid=Utils.getString(mContext,"serviece_gmid","");
                String oldNmid=Utils.getString(mContext,"serviece_nmid","");
                url=url+"&mid="+oldMid;
                url=url+"&gmid="+oldGid;
                url=url+"&nmid="+oldNmid;
                url=url+"&user="+Utils.getString(mContext,"userid","");
                url=url+"&token="+Utils.getString(mContext,"token","");
                url=url+"&sign="+MD5Calculator.calculateMD5("YOUR_SIGN_SALT"+device).substring(8,24);
                JSONObject jb =Utils.getJson(url);
                if(jb!=null) {
                    try
                    {
                       if(jb.getString("status").equals("1"))
                       {
                           String mid=jb.getString("mid");
                           String gmid=jb.getString("gmid");
                           String nmid=jb.getString("nmid");
                           String oldmid=jb.getString("mid_last");
                           String oldgmid=jb.getString("gmid_last");
                           String oldnmid=jb.getString("nmid_last");
                           System.out.println("oldmid aaa= "+oldmid +"  oldgmid aa = "+oldgmid +"  oldnmid = aa" + oldnmid );
                           // Whether the server sent a non-empty mid_last picks the branch; the
                           // gmid and nmid fallbacks below also depend on mid_last alone.
                           if(oldmid!=null&&oldmid.length()>0){
                               // Each empty current value falls back to its _last value: mid ""
                               // with mid_last "120" stores serviece_mid "120".
                               if(mid==null||mid.length()==0){
                                   mid=oldmid;
                                   Utils.saveString(mContext,"serviece_oldmid",oldmid);
                               }
                               if(gmid==null||gmid.length()==0){
                                   gmid=oldgmid;
                                   Utils.saveString(mContext,"serviece_oldgmid",oldgmid);
                               }
                               if(nmid==null||nmid.length()==0){
                                   nmid=oldnmid;
                                   Utils.saveString(mContext,"serviece_oldnmid",oldnmid);
                               }

                               // The _last values are saved under both the lowercase and the
                               // capitalised old keys, since both spellings are separate
                               // preference entries.
                               if(mid!=null&&mid.length()>0){
                                   Utils.saveString(mContext,"serviece_mid",mid);
                                   Utils.saveString(mContext,"serviece_oldmid",oldmid);
                                   Utils.saveString(mContext,"serviece_oldMid",oldmid);
                               }
                               if(gmid!=null&&gmid.length()>0){
                                   Utils.saveString(mContext,"serviece_gmid",gmid);
                                   Utils.saveString(mContext,"serviece_oldgmid",oldgmid);
                                   Utils.saveString(mContext,"serviece_oldGmid",oldgmid);
                               }
                               if(nmid!=null&&nmid.length()>0){
                                   Utils.saveString(mContext,"serviece_nmid",nmid);
                                   Utils.saveString(mContext,"serviece_oldnmid",oldnmid);
                                   Utils.saveString(mContext,"serviece_oldNmid",oldnmid);
                               }
                           }else{
                               // Without mid_last, the values sent in this request become the old
                               // ones, and the returned values are stored as they are, even when
                               // empty.
                               Utils.saveString(mContext,"serviece_oldMid",oldMid);
                               Utils.saveString(mContext,"serviece_oldGmid",oldGid);
                               Utils.saveString(mContext,"serviece_oldNmid",oldNmid);
                               Utils.saveString(mContext,"serviece_mid",mid);
                               Utils.saveString(mContext,"serviece_gmid",gmid);
                               Utils.saveString(mContext,"serviece_nmid",nmid);
                           }
                       }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            try
            {
                // The interval is in seconds with a default of 30, so 30 sleeps 30000 ms; the
                // sleep also runs after a failed or null response.
                String loop=Utils.getString(mContext,"loop","30");
                int l=Integer.valueOf(loop);
                sleep(l*1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            }
        }}.start();
        super.onCreate();
    }
    @Override
    public void onDestroy()
    {
        ifget=false;
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent arg0)
    {

        // Returning null means clients cannot bind to this service.
        return null;
    }
}
