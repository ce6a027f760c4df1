package com.welnelin.android.component;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.component.model.ComponentMapper;
import com.welnelin.android.component.model.ComponentPackage;
import com.welnelin.android.component.model.PackageInfo;
import com.welnelin.android.component.model.PackageMapper;
import com.welnelin.android.component.model.Page;
import com.welnelin.android.component.model.PageInfo;
import com.welnelin.android.component.utils.ComponentUtil;
import com.welnelin.android.component.utils.FileUtils;
import com.welnelin.android.component.utils.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//CHECKSTYLE:OFF
public class ComponentManager {
    private static final String TAG = "ComponentManager";
    public static int sdkVersion = 4;

    public static boolean isYouProject = false;
    /** Whether debug and info logs of the component code are written. */
    public static boolean logEnabled = false;
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance whose
     * mappers are already loaded.
     */
    private static volatile ComponentManager instance;
    /**
     * Held weakly, so getAppContext() returns null once the referent is collected, and
     * getInstance() then behaves as if init() had not run.
     */
    private static WeakReference<Context> appContextRef;
    private static final Object lock = new Object();
    private ComponentPackage componentPackage;
    /**
     * Package id to version string, filled only by getPackageVersion() and emptied by release().
     */
    private HashMap<String, String> versionCache = new HashMap<>();

    // 1: 使用sdcard中的文件, 2: 使用assets文件
    private static int mapperSource = 1;

    private ComponentMapper assetsMapper;//assets mapper
    /**
     * Null when the sdcard config lists no package whose config.json yields a mapper, or when
     * loading it threw.
     */
    private ComponentMapper sdcardMapper;//sdcard mapper, maybe null

    private ComponentManager() {
    }

    /**
     * 初始化context
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so an Activity passed in is not retained by
            // the static reference.
            appContextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private static Context getAppContext() {
        return appContextRef == null ? null : appContextRef.get();
    }

    /**
     * 获取单例，双重检查
     *
     * @return ComponentManager
     */
    public static ComponentManager getInstance() {
        if (instance == null) {
            if (getAppContext() == null) {
                Log.e(TAG, "you must call init() first.");
                // instance is still null here, so callers get null until init() has been called
                // with a non-null context.
                return instance;
            }
            synchronized (lock) {
                if (instance == null) {
                    // The mappers are loaded before the object is assigned to instance, so no
                    // other thread can see one with unset mappers.
                    ComponentManager created = new ComponentManager();
                    created.initMappers(getAppContext());
                    instance = created;
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (lock) {
                if (instance != null) {
                    // Only the version cache is cleared here; the next getInstance() builds a new
                    // object and reloads both mappers from files.
                    instance.clearVersionCache();
                    instance = null;
                }
            }
        }
    }

    private void clearVersionCache() {
        versionCache.clear();
    }

    /**
     * Memoized only once a non-empty list is found; if both files give no packages the field stays
     * null and every call reads both files again.
     */
    public ComponentPackage loadComponentPackage() {
        if (componentPackage == null) {
            ComponentPackage componentPackage1 = loadSdcardPackage();
            // The sdcard list wins whenever it has at least one entry; for example, an sdcard file
            // with two packages hides the assets list entirely, even for ids found only in assets.
            if (componentPackage1 == null || componentPackage1.getPackages() == null || componentPackage1.getPackages().isEmpty()) {
                ComponentPackage componentPackage2 = loadAssetsPackage();
                if (componentPackage2 != null && componentPackage2.getPackages() != null && !componentPackage2.getPackages().isEmpty()) {
                    this.componentPackage = componentPackage2;
                }
            } else {
                this.componentPackage = componentPackage1;
            }
        }
        return componentPackage;
    }

    public String
    getPackageVersion(String id) {
        // An empty or null cached value counts as a miss, so the lookup below runs again for it.
        String version = versionCache.get(id);
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        // An id with no matching package returns "0" and is not cached, so a later call retries
        // the lookup.
        version = "0";//默认为0
        ComponentPackage componentPackage = loadComponentPackage();
        if (componentPackage != null) {
            PackageInfo packageInfo = componentPackage.getPackage(id);
            if (packageInfo != null) {
                version = packageInfo.getVersion();
                versionCache.put(id, version);
            }
        }
        return version;
    }

    /**
     * 读取assets中的组件包信息, 耗时
     *
     * @return ComponentPackage
     */
    private ComponentPackage loadAssetsPackage() {
        return readPackageFromAssets(getAppContext());
    }

    /**
     * 从assets中读取组件包信息
     * 从 assets/compconfig.json 加载
     *
     * @param context 上下文
     * @return ComponentPackage
     */
    private ComponentPackage readPackageFromAssets(Context context) {
        String content = FileUtils.readAsset(context, "compconfig.json");
        return ComponentUtil.parsePackage(content);
    }

    /**
     * 读取sdcard中的组件包信息
     *
     * @return ComponentPackage
     */
    private ComponentPackage loadSdcardPackage() {
        String fileDir = FileUtils.getHybridDir(getAppContext());
        // No separator is inserted, so the path is right only when getHybridDir returns a string
        // ending in one.
        String filePath = fileDir + "compconfig.json";
        return readPackageFromFile(filePath);
    }

    /**
     * 从sdcard中的指定文件中读取组件包列表
     *
     * @param filePath 指定的文件
     * @return ComponentPackage
     */
    private ComponentPackage readPackageFromFile(String filePath) {
        String content = FileUtils.readFile(filePath);
        return ComponentUtil.parsePackage(content);
    }

    /**
     * 查找给定的包id+页面名称对应的完整URL
     *
     * @param packageId 包id
     * @param pageName  页面名
     * @return 找到时返回完整可用的URL地址，失败返回空字符串
     */
    public String getPageUrl(String packageId, String pageName) {
        String url;

        // Storage is checked first; assets are used only when the storage lookup gives an empty
        // string, and an empty string is returned when both miss.
        url = getSdcardPageUrl(packageId, pageName);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        url = getAssetsPageUrl(packageId, pageName);
        return url;
    }

    /**
     * 下载组件包信息
     *
     * @param context      上下文
     * @param list         待下载的包信息
     * @param downListener 下载监听器
     */
    @SuppressWarnings("unused")
    public void downloadPackages(Context context, List<PackageInfo> list, ComponentDownloader.DownloadListener downListener) {
        new ComponentDownloader().downloadPackages(context, list, downListener);
    }

    /**
     * Runs once per instance from getInstance(). The assets mapper is always built first and
     * outside the try, so it exists even when the storage side fails.
     */
    private void initMappers(Context context) {
        assetsMapper = loadAssetsMapper(context);
        try {
            sdcardMapper = loadSdcardMapper(context);
            // A mapper with no packages is treated the same as a missing one, and mapperSource
            // records 2 (assets) for both cases.
            if (sdcardMapper == null || sdcardMapper.getPackageMap() == null || sdcardMapper.getPackageMap().isEmpty()) {
                Log.i(TAG, "sdcard 中没有hybrid文件,或初始化失败，使用assets文件.");
                mapperSource = 2;
            } else {
                Log.i(TAG, "sdcard 中有hybrid文件,使用sdcard中文件." + sdcardMapper.toString());
                mapperSource = 1;
            }
        } catch (Exception e) {
            mapperSource = 2;
            e.printStackTrace();
            Log.e(TAG, "sdcard中文件错误导致初始化sdcardMapper失败，需清除所有缓存的文件");
            // Storage files that made loading throw are removed through FileUtils; a false result
            // is only logged, and mapperSource stays 2 either way.
            boolean result = FileUtils.clearHybridDir(context);
            if (!result) {
                Log.e(TAG, "清除hybrid缓存文件失败");
            }
        }
    }

    private ComponentMapper loadAssetsMapper(Context context) {
        Log.i(TAG, "初始化assets mapper.");
        ComponentMapper result = new ComponentMapper();
        // The map is set before any early return, so callers get an empty, non-null map even when
        // the assets config is missing or has no list.
        result.setPackageMap(new HashMap<String, PackageMapper>());
        ComponentPackage componentPackage = readPackageFromAssets(context);
        if (componentPackage == null) {
            return result;
        }
        List<PackageInfo> list = componentPackage.getPackages();
        if (list == null) {
            return result;
        }

        for (PackageInfo packageInfo : list) {
            Log.i(TAG, "组件包id = " + packageInfo.getId() + ",下载路径 = " + packageInfo.getUrl());
            // Each package's pages come from assets/<id>/config.json; a package whose config is
            // empty or fails to parse is left out of the map.
            String jsonStr = readPackageConfig(context, packageInfo.getId(), true);
            if (!TextUtils.isEmpty(jsonStr)) {
                PackageMapper packageMapper = parsePackageMapper(jsonStr);
                if (packageMapper != null) {
                    result.getPackageMap().put(packageInfo.getId(), packageMapper);
                }
            } else {
                Log.w(TAG, "此组件包[" + packageInfo.getId() + "]的配置信息为空");
            }
        }
        return result;
    }

    private ComponentMapper loadSdcardMapper(Context context) {
        Log.i(TAG, "初始化sdcard mapper.");
        String configFilePath = FileUtils.getHybridDir(context) + "compconfig.json";
        ComponentMapper result = new ComponentMapper();
        result.setPackageMap(new HashMap<String, PackageMapper>());
        ComponentPackage componentPackage = readPackageFromFile(configFilePath);
        if (componentPackage == null) {
            return result;
        }
        List<PackageInfo> list = componentPackage.getPackages();
        if (list == null) {
            return result;
        }
        for (PackageInfo packageInfo : list) {
            if (packageInfo == null) {
                continue;
            }
            // Called for each package id before that package's config.json is read, so the read
            // happens after whatever this call changes for the id.
            ComponentUtil.applyNextVersion(context, packageInfo.getId());
            Log.i(TAG, "组件包id = " + packageInfo.getId() + ",下载路径 = " + packageInfo.getUrl());
            String jsonStr = readPackageConfig(context, packageInfo.getId(), false);
            if (TextUtils.isEmpty(jsonStr)) {
                Log.w(TAG, "此组件包[" + packageInfo.getId() + "]的配置信息为空");
            } else {
                PackageMapper packageMapper = parsePackageMapper(jsonStr);
                if (packageMapper != null) {
                    result.getPackageMap().put(packageInfo.getId(), packageMapper);
                }
            }
        }
        // Returning null for an empty map lets initMappers and getSdcardPage treat "nothing
        // usable" the same as "no mapper".
        return result.getPackageMap().size() == 0 ? null : result;
    }

    private String readPackageConfig(Context context, String packageId, boolean isFromAssets) {
        String result;
        String pathPackageConfig = packageId + "/" + "config.json";
        Log.i(TAG, "解析配置信息文件:" + pathPackageConfig);
        if (isFromAssets) {
            // Every space character is removed from the assets text, including inside JSON string
            // values, so a title such as "My Page" is parsed as "MyPage".
            result = FileUtils.readAsset(context, pathPackageConfig).replaceAll(" ", "");
        } else {//从sdcard中读文件
            String hybirdDir = FileUtils.getHybridDir(context);
            // Storage configs are read without the space stripping used for assets.
            result = FileUtils.readFile(hybirdDir + pathPackageConfig);
        }
        Log.i(TAG, "配置信息:" + result);
        return result;
    }

    /**
     * Returns null only when parsing throws. If parsePageInfo returns null, an empty PackageMapper
     * with a null page map is returned, which the page lookups later treat as an invalid package.
     */
    private PackageMapper parsePackageMapper(String jsonStr) {
        try {
            PageInfo pageInfo = ComponentUtil.parsePageInfo(jsonStr);
            PackageMapper packageMapper = new PackageMapper();
            if (pageInfo != null) {
                packageMapper.setId(pageInfo.getId());
                packageMapper.setUrl(pageInfo.getUrl());
                packageMapper.setHttpsHosts(pageInfo.getHttps());
                Map<String, Page> pageMap = new HashMap<>();
                List<Page> pages = pageInfo.getPages();
                if (pages != null) {
                    for (Page p : pages) {
                        Log.i(TAG, "name:" + p.getName() + ",value:" + p);
                        // Pages are keyed by name, so a later page with the same name replaces an
                        // earlier one.
                        pageMap.put(p.getName(), p);
                    }
                }
                packageMapper.setPageMap(pageMap);
            } else {
                Log.e(TAG, "config.json is missing or having internal errors!");
            }
            return packageMapper;
        } catch (Throwable e) {
            Log.i(TAG, jsonStr);
            Log.w(TAG, "解析配置文件发生错误: " + e.getMessage(), e);
        }
        return null;
    }

    private String getSdcardPageUrl(String packageId, String pageName) {
        Page page = getSdcardPage(packageId, pageName);
        if (page == null) {
            Log.e(TAG, "page " + pageName + " not found in sdcard.");
            return "";
        }
        String file = page.getFile();
        Log.i(TAG, "查看的文件是: " + file);
        return "file://" + FileUtils.getComponentDir(getAppContext(), packageId) + file;
    }

    private String getAssetsPageUrl(String packageId, String pageName) {
        Page page = getAssetsPage(packageId, pageName);
        if (page == null) {
            Log.e(TAG, "page " + pageName + " not found in assets.");
            return "";
        }
        String file = page.getFile();
        Log.i(TAG, "查看的文件是：" + file);
        return "file:///android_asset/" + packageId + File.separator + file;
    }

    private Page getSdcardPage(String packageId, String pageName) {
        Log.i(TAG, "[getPageFromCache] packageId: " + packageId + ", pageName: " + pageName);
        // Covers a storage mapper that is absent or has no packages; getSdcardPageUrl then returns
        // an empty string so getPageUrl falls back to assets.
        if (sdcardMapper == null || sdcardMapper.getPackageMap() == null || sdcardMapper.getPackageMap().isEmpty()) {
            return null;
        }
        PackageMapper packageMapper = sdcardMapper.getPackageMap().get(packageId);
        if (packageMapper == null || packageMapper.getPageMap() == null || packageMapper.getPageMap().isEmpty()) {
            Log.i(TAG, "[getPageFromCache] 缓存无效: " + packageId);
            return null;
        }
        // Null when the package exists but has no page with this name.
        return packageMapper.getPageMap().get(pageName);
    }

    private Page getAssetsPage(String packageId, String pageName) {
        Log.i(TAG, "[getPageFromAssets] packageId: " + packageId + ", pageName: " + pageName);
        if (assetsMapper == null || assetsMapper.getPackageMap() == null || assetsMapper.getPackageMap().isEmpty()) {
            return null;
        }
        PackageMapper packageMapper = assetsMapper.getPackageMap().get(packageId);
        if (packageMapper == null || packageMapper.getPageMap() == null || packageMapper.getPageMap().isEmpty()) {
            Log.i(TAG, "[getPageFromAssets] 缓存无效: " + packageId);
            return null;
        }
        return packageMapper.getPageMap().get(pageName);
    }
}
//CHECKSTYLE:ON
