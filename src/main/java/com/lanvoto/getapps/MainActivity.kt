/*
 * Lists the apps that have a launcher entry as icon-and-label tiles in a flow layout, filters them
 * with a search box, and launches the tapped app. onCreate loads the list once into apps through
 * queryFilterAppInfo. getApps then rebuilds the tiles from that list when the screen opens and
 * after each edit of the search text, calling createbtn for each match. A click on a tile goes to
 * startAPP, which asks the package manager for the launch intent.
 */
package com.lanvoto.getapps

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    // Filled once in onCreate, so apps installed or removed while this activity lives show up only
    // after it is recreated.
    var apps=ArrayList<ApplicationInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //通过系统服务  搜索应用
        apps=queryFilterAppInfo() //过滤我们的应用

        val tv_recvStr=" 共安装了： ${apps.size}个应用"
        // Queued on the UI thread; the setText runnable that getApps posts is queued after this
        // one and sets the status line again.
        tv_recv.post(object : Runnable {
            override fun run() {
                tv_recv.append(tv_recvStr);
            }
        })


        // Builds tiles for the text the box holds at start; an empty box shows every app.
        getApps(et_search.text.toString())
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                println(text.toString())
            }

            override fun onTextChanged(
                text: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Each finished edit clears and rebuilds the whole tile list.
            override fun afterTextChanged(p0: Editable) {
                getApps(et_search.text.toString())
            }
        })



    }
    // Builds one vertical tile with the app icon above its label and appends it to mFlowLayout; a
    // click on either the icon or the label toasts the package name and launches the app.
    public fun createbtn(name:String,applicationInfo: ApplicationInfo){
        val name_package = name + ":" + applicationInfo.packageName
        val ll =  LinearLayout(this);
        ll.orientation= LinearLayout.VERTICAL
        ll.layoutParams=FlowLayout.LayoutParams(15, 15)
        mFlowLayout.addView(ll);
        val mImageView =  ImageView(this);
        mImageView.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo));
        ll.addView(mImageView);
        val tv =  TextView(this);

        tv.setText(name);
        tv.setTag(name);
        tv.setBackgroundResource(R.drawable.keywordsbiaoqian);
        tv.setPadding(20, 10, 20, 10);
        tv.setMinimumHeight(0);
        tv.gravity=Gravity.CENTER
        tv.setTextSize(16f);
        ll.addView(tv);
        mImageView.setOnClickListener(  object :View.OnClickListener{
            override fun onClick(p0: View?) {
                Toast.makeText(this@MainActivity, applicationInfo.packageName,Toast.LENGTH_SHORT).show();
                startAPP(applicationInfo.packageName)
            }
        });
        tv.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {

                Toast.makeText(this@MainActivity, applicationInfo.packageName, Toast.LENGTH_SHORT).show();

                startAPP(applicationInfo.packageName);


            }
        });

    }
    // Removes every tile before adding new ones, so repeated calls never duplicate tiles.
    public fun  getApps(string: String){
        mFlowLayout.removeAllViews()
        var shown=0
        for (i in 0 until apps.size){
            val applicationInfo = apps.get(i)
            val name =applicationInfo.loadLabel(getPackageManager()).toString()
            //解析数据  通过关键字
            if("".equals(string)){
                shown++
                createbtn(name,applicationInfo)
            }else{
                // Case-sensitive substring test on the label: "Ma" matches "Maps" but not "maps".
                if(name.contains(string)){
                    shown++
                    createbtn(name,applicationInfo)
                }
            }
        }
        // e.g. 40 apps with 3 shown gives " 共安装了： 40个应用3 个搜索结果".
        val tv_recvStr=" 共安装了： ${apps.size}个应用${shown} 个搜索结果"
        tv_recv.post(object : Runnable {
            override fun run() {
                tv_recv.setText(tv_recvStr);
            }
        })
    }
    // Keeps only installed applications whose package owns at least one MAIN/LAUNCHER activity, in
    // the order getInstalledApplications returns them. A package with several launcher activities
    // goes into allowPackages more than once, but each ApplicationInfo is tested only once, so it
    // appears once in the result.
    private fun queryFilterAppInfo(): ArrayList<ApplicationInfo> {
        val pm = getPackageManager()
        val appInfos= pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)

        val applicationInfos=ArrayList<ApplicationInfo>()
        val resolveIntent = Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        val resolveinfoList =  getPackageManager().queryIntentActivities(resolveIntent, 0);

        val allowPackages=ArrayList<String>();
        for (i in resolveinfoList) {
            allowPackages.add(i.activityInfo.packageName);
        }

        for (app in appInfos){
            if (allowPackages.contains(app.packageName)){
                applicationInfos.add(app);
            }
        }
        return applicationInfos;
    }
    fun startAPP(appPackageName:String) {
        // If the launch fails, for example because the package has gone, the exception is caught
        // and a long toast is shown instead.
        try {
            val intent =getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        } catch (e:Exception){

            Toast.makeText(this, "没有安装", Toast.LENGTH_LONG).show();

        }

    }
}
