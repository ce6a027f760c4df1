/*
 * Downloads hybrid component packages over HTTP, writes them to app storage, unpacks or copies
 * them into per-package folders and records their versions in compconfig.json. downloadPackages
 * picks the packages that need fetching and starts one asynchronous OkHttp call for each. The
 * response callback writes the file, then either schedules an UnzipTask through the main-thread
 * Handler or copies the file directly. savePackage updates the shared in-memory ComponentPackage
 * and pendingCount once a package is in place, and is synchronized because it is reached from both
 * network threads and the main thread.
 */
package com.welnelin.android.component;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welnelin.android.component.model.CompDownSpeedInfo;
import com.welnelin.android.component.model.ComponentPackage;
import com.welnelin.android.component.model.PackageInfo;
import com.welnelin.android.component.utils.ComponentUtil;
import com.welnelin.android.component.utils.FileUtils;
import com.welnelin.android.component.utils.IOUtil;
import com.welnelin.android.component.utils.Log;
import com.welnelin.android.component.utils.VersionUtil;
import com.welnelin.android.component.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ComponentDownloader {
    private static final String TAG = ComponentDownloader.class.getSimpleName();

    /**
     * One client for all downloads, with a 20-second read timeout; the other timeouts keep
     * OkHttp's defaults.
     */
    private OkHttpClient httpClient;
    /**
     * Packages still waiting for savePackage; set to the queue size before downloads start and
     * decremented once per saved package.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * In-memory package list, loaded on the first save and reused afterwards, so each write to
     * compconfig.json builds on the earlier ones.
     */
    private ComponentPackage componentPackage;
    /**
     * Main-looper handler, used to create UnzipTask instances off the OkHttp callback thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ComponentDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * onFinished(false, null) is sent at once for a null or empty list, or when nothing needs
     * downloading. Otherwise the listener is called once per started download, on OkHttp's
     * callback thread, not once for the whole batch.
     */
    public void downloadPackages(final Context context, List<PackageInfo> packageInfos, final DownloadListener listener) {
        if(packageInfos == null || packageInfos.isEmpty()) {
            if(listener != null) {
                listener.onFinished(false, null);
            }
            return;
        }
        final ArrayList<PackageInfo> list = new ArrayList<>();
        //进行比对，比如修改版本号，或者初始化情况就都会检测到
        for (final PackageInfo packageInfo : packageInfos) {
            // With ComponentManager.logEnabled set, the whole input list is queued on the first
            // iteration and every version check is skipped.
            if(ComponentManager.logEnabled) {
                list.addAll(packageInfos);
                Log.debug(TAG, "Forced update");
                break;
            }
            String packageId = packageInfo.getId();
            String localVersion = ComponentManager.getInstance().getPackageVersion(packageId);

            Log.debug(TAG, "检查组件包[" + packageId + "]");
            // An empty or "0" local version means the package was never installed, so it is always
            // fetched.
            if(TextUtils.isEmpty(localVersion) || "0".equals(localVersion)) {
                Log.debug(TAG, "本地不存在此组件包["+packageId+"]直接下载");
                list.add(packageInfo);
            } else {
                Log.debug(TAG, "本地组件包: " + packageId + ", version: " + localVersion);
                // Otherwise the package is queued only when VersionUtil.compareVersions(local,
                // remote) returns a positive value.
                if(VersionUtil.compareVersions(localVersion, packageInfo.getVersion()) > 0) {
                    Log.debug(TAG, "组件包更新: " + packageId + ", version: " + packageInfo.getVersion() + ", type: " + packageInfo.getType());
                    list.add(packageInfo);
                }
            }

        }
        Log.debug(TAG, "待下载组件包总数: " + list.size());
        if(list.isEmpty()) {
            if(listener != null) {
                listener.onFinished(false, null);
            }
            return;
        }
        // The counter is set before any download starts, so a save that finishes quickly cannot
        // decrement it before it holds the full count.
        pendingCount.set(list.size());
        for (PackageInfo packageInfo : list) {
            if(packageInfo == null) {
                continue;
            }
             downloadPackage(context, packageInfo, listener);
        }

    }

    /**
     * Packages without a URL are skipped without a listener call and without a change to
     * pendingCount.
     */
    private void downloadPackage(final Context context, final PackageInfo packageInfo, final DownloadListener listener){
        String isOfflinePackages;
        String url = packageInfo.getUrl();
        if(TextUtils.isEmpty(url)) return;
        // The millisecond clock is appended as a "time" query parameter, so every request uses a
        // distinct URL.
        isOfflinePackages = url + "?time=" + System.currentTimeMillis();
        final String id = packageInfo.getId();
        final String version = packageInfo.getVersion();
        final String type = packageInfo.getType();

        // Timing record for this download: start is marked before the request, markSuccess or
        // markFailure closes it, and toJson goes to the listener.
        final CompDownSpeedInfo speedInfo = new CompDownSpeedInfo(id, packageInfo.getVersion(), isOfflinePackages);
        //标记开始
        speedInfo.start();
        Request request = new Request.Builder()
                .url(isOfflinePackages).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.error(TAG, "["+id+"]下载失败", e);
                speedInfo.markFailure("download error:"+e.getMessage());
                if(listener != null) {
                    listener.onFinished(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 判断 response 下载成功
                if(response.code() == 200 && response.body() != null) {
                    if(speedInfo != null) {
                        // contentLength is -1 when the server sends no length.
                        speedInfo.markSuccess(response.body().contentLength());
                    }
                    Log.debug(TAG, "组件包["+id+"]下载成功");
                    try {
                        File downloadFile = ComponentUtil.getPackageFile(context, id, version);
                        if(downloadFile == null) {
                            Log.warn(TAG, "组件包["+id+"]获取原始文件保存路径失败");
                            if(listener != null) {
                                listener.onFinished(false, speedInfo.toJson());
                            }
                            return;
                        }
                        FileUtils.getFreshFile(downloadFile.getPath(), true);

                        // bytes reads the whole body into memory, so the package size is bounded
                        // by available heap.
                        byte[] bytes = response.body().bytes();

                        if ("jsbridge".equalsIgnoreCase(id)) {
                            String content = new String(bytes, Charset.forName("UTF-8"));
                            content = content.replaceAll("(?<!:)\\/\\/.*|\\/\\*(\\s|.)*?\\*\\/", "");
                            bytes = content.getBytes();
                        }

                        IOUtil.writeBytes(bytes, new FileOutputStream(downloadFile));

                        String unzipDir;
                        // Type "all" unpacks into a sibling folder named id followed by "_next";
                        // every other type goes straight into the folder named after the id.
                        if ("all".equals(type)) {
                            unzipDir = FileUtils.getHybridDir(context) + id + "_next" + File.separator;
                        } else {
                            unzipDir = FileUtils.getHybridDir(context) + id + File.separator;
                        }
                        //创建路径
                        FileUtils.createParentDirs(unzipDir);
                        //需要对下载的压缩包进行解压缩处理
                        if(downloadFile.getName().endsWith(".zip")) {
                            unzipPackage(context, downloadFile.getPath(), unzipDir, packageInfo);
                        } else {
                            //直接复制文件
                            FileUtils.copyFileIfFile(downloadFile, new File(unzipDir, downloadFile.getName()));
                            //把起子啊包缓存到本地
                            savePackage(context, packageInfo);
                            // For type "all", a "flag" entry is requested in the target folder,
                            // matching the one UnzipTask creates after a successful unzip.
                            if ("all".equals(type)) {
                                FileUtils.getFile(unzipDir + File.separator + "flag");
                            }

                            // The downloaded original is removed once copied; zip originals are
                            // deleted by UnzipTask instead.
                            FileUtils.deleteRecursively(downloadFile);
                        }
                    } catch (Throwable e) {
                        // Save and unpack errors are only logged; execution continues to the
                        // notification below.
                        Log.error(TAG, "组件包["+id+"]保存失败"+e.getMessage(), e);
                    }

                    if(listener != null) {
                        listener.onFinished(true, speedInfo.toJson());
                    }
                } else {
                    Log.warn(TAG, id + "下载失败");
                    // Any other status, for example 404, is recorded as "download error:404".
                    speedInfo.markFailure("download error:"+response.code());
                    if(listener != null) {
                        listener.onFinished(false, null);
                    }

                }
            }
        });
    }

    /**
     * On first use, loads the manager's saved package list, or starts an empty one if there is
     * none. An existing entry with the same id has its version, URL and type overwritten;
     * otherwise the entry is appended. The whole list is written to compconfig.json on every call.
     */
    private synchronized void savePackage(Context context, PackageInfo packageInfo) {
        if(componentPackage == null) {
            ComponentPackage pkg = ComponentManager.getInstance().loadComponentPackage();
            if(pkg != null) {
                componentPackage = (ComponentPackage) pkg.clone();
            }
            if(componentPackage == null) {
                //初始化一份
                componentPackage = new ComponentPackage();
                componentPackage.setPackages(new ArrayList<PackageInfo>());
            }
        }
        //存在此key，直接修改
        if (componentPackage.getPackage(packageInfo.getId()) != null) {
            //更新版本号
            componentPackage.getPackage(packageInfo.getId()).setVersion(packageInfo.getVersion());
            componentPackage.getPackage(packageInfo.getId()).setUrl(packageInfo.getUrl());
            componentPackage.getPackage(packageInfo.getId()).setType(packageInfo.getType());
        } else {
            componentPackage.addNewPackage(packageInfo);
        }
        //更新本地文件
        FileUtils.saveToFile(context, componentPackage.toString(), "compconfig.json");
        // Decremented only here, so a package that fails to download or unzip keeps the count
        // above zero and the all-done message is never logged.
        pendingCount.decrementAndGet();
        Log.debug(TAG, "组件包["+packageInfo.getId()+"]解析完成. 未处理组件("+pendingCount.get()+")");
        if(pendingCount.get() <= 0) {
            Log.info(TAG, "全部组件包解压成功");
        }
    }

    /**
     * 解压组件
     */
    private void unzipPackage(final Context context, final String zipPath, final String targetDir, final PackageInfo packageInfo) {
        // The task is created on the main looper through the handler rather than on the calling
        // OkHttp thread; if starting it fails, the package is never saved.
        Log.debug(TAG, "开始解压组件["+packageInfo.getId()+"] >> " + zipPath);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //执行久的任务
                    new UnzipTask(context, zipPath, targetDir, packageInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    Log.warn(TAG, "hybrid创建解压任务失败.");
                }
            }
        });


    }

    /**
     * Unpacks one archive on AsyncTask's thread pool and, on success, passes the package to
     * savePackage on the main thread.
     */
    class UnzipTask extends AsyncTask<String, Boolean, Boolean>{
        private Context context;
        private String zipPath;
        private String targetDir;
        private PackageInfo packageInfo;
        private UnzipTask(Context context, String zipPath, String targetDir, PackageInfo packageInfo) {
            this.context = context;
            this.zipPath = zipPath;
            this.targetDir = targetDir;
            this.packageInfo = packageInfo;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                Log.debug(TAG, "准备解压: " +zipPath+", 解压文件的路径: " +targetDir);
                // A "flag" file is created in the target folder only after a successful unzip.
                result = ZipUtils.unzipFile(zipPath, targetDir);
                if(result) {
                    new File(targetDir, "flag").createNewFile();
                }
            } catch (Exception e) {
                Log.error(TAG, "解压组件包["+packageInfo.getId()+"]" +zipPath+" 失败: " + e.getMessage(), e);
            }
            //删除压缩包
            Log.debug(TAG, "解压组件包["+packageInfo.getId()+"]成功. 删除原包");
            // The archive is deleted whether or not unzipping succeeded.
            FileUtils.deleteRecursively(new File(zipPath));
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A failed unzip is not saved, so the recorded version stays unchanged and
            // pendingCount is not decremented.
            if(success) {
                savePackage(context, packageInfo);
            }
        }
    }

    /**
     * Called once per package with whether that download succeeded and, when available, the timing
     * JSON.
     */
    public interface DownloadListener {

        void onFinished(boolean success, JSONObject speedInfo );
    }
}
