/*
 * Shows a sticker chooser: a horizontal strip of category icons above a ViewPager, where each page
 * is a grid of stickers. The data comes from FaceuListManager: a saved favorites JSON always
 * becomes page 0, the saved list JSON fills the later pages, and a charm list can lock items in
 * one category. Tapping a sticker that is not on disk queues a zip download on one background
 * thread. The zip is unpacked into the face directory, and the result is posted back through
 * weakHandler to handleMessage, which updates the item's flags and tells the outer handler from
 * setHandler. The selection ids, currentIndex and the favorites list are shared by the page
 * adapters, the category strip and the download callbacks. Favorites are reordered by time and
 * written back when the view is detached.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.png.CheckPngManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.recyclerview.GridItemDecoration;
import com.bralefen.views.recyclerview.SpaceItemDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间选择贴纸
 */
public class ChooseFaceLayout extends RelativeLayout implements WeakHandler.IHandler {
    //文件名
    public static final String FACEU_DIR_NAME = "faceeff";
    /**
     * Position of the favorites category: buildFaceList adds favoriteFace to faceList before any
     * parsed category, so it always sits at index 0.
     */
    private static final int DEFAULT_CATEGORY_INDEX = 0;
    public static final String STATE_TYPE_36 = "36";
    public static final String STATE_TYPE_66 = "66";
    /**
     * Id of the placeholder "cancel" item that heads every category's list. selectedFaceId holds
     * this value when no sticker is chosen.
     */
    private static final String EMPTY_FACEU_ID = "empty_faceu_id";
    //收藏
    private static final String FAVORITE_CATEGORY_ID = "my_favorite_cate";
    /**
     * Icons for the favorites category, used when no saved favorites exist. The category strip
     * draws position 0 from drawables instead, so it does not use these images.
     */
    private static final String FAVORITE_NORMAL_IMAGE_URL = "http://images.example/6e3c2b81f27b9a5ea8e80e6d0f0459b1.jpg";
    private static final String FAVORITE_SELECT_IMAGE_URL = "http://images.example/1850ccebe1623648e235f97813aff3d3.jpg";
    //提示msg
    public static final int MSG_FACE_SELECTED = 9812;
    public static final int MSG_FACE_CLEARED = 9813;
    private static final int MSG_DOWNLOAD_OK = 11;
    public static final int MSG_FACE_ITEM_DEFAULT = 9814;
    public static final int MSG_FACE_ITEM_RESET = 9815;
    private static final int MSG_DOWNLOAD_FAILED = 12;
    public static final int MSG_FACE_ITEM_FAILED = 9816;

    /**
     * Read in onBindViewHolder to turn the 10 dp and 5 dp icon paddings into pixels.
     */
    DisplayMetrics displayMetrics;
    private ViewPager pager;
    private FaceuPagerAdapter pagerAdapter;

    private CategoryViewAdapter categoryAdapter;

    /**
     * Pixel sizes set once in init from the orientation. The spacings feed GridItemDecoration on
     * every page, and itemSize is the square cell size used in onCreateViewHolder.
     */
    private int itemSpacingH;
    private int itemSpacingV;
    private int itemSize;

    /**
     * Outer receiver of selection messages. While it is null, selections are not reported, and
     * updateFavorite is also skipped, because both calls sit inside the same null check.
     */
    Handler handler;
    /**
     * Preference key whose int value, default 1, picks the category shown first. buildFaceList
     * reads it.
     */
    String faceuTypeKey = "hualian_default_faceu_type";
    /**
     * Set by stopUpdates. Both the download thread and handleMessage check it, so results that
     * arrive after it is set are dropped.
     */
    boolean stopped = false;
    /**
     * Receives the download results posted from the executor thread; they are handled in
     * handleMessage.
     */
    WeakHandler weakHandler = new WeakHandler(this);

    /**
     * currentIndex is the page on screen. lastIndex is the page shown before the latest
     * onPageSelected, and it is used to detect leaving the favorites page.
     */
    int currentIndex = 0;
    int lastIndex = 0;
    //现在选中的
    private String selectedFaceId = EMPTY_FACEU_ID;
    //选中之前的
    private String previousFaceId = EMPTY_FACEU_ID;

    protected RecyclerView categoryList;
    //    获取下来的数据都在这里
    protected List<FaceData> faceList = new ArrayList<>();
    //收藏的数据都在这里
    protected FaceData favoriteFace = new FaceData();
    //收藏栏需要重新排序
    boolean favoriteDirty = false;
    /**
     * Only moves the pager. The pager's onPageSelected listener then updates the strip, sorts
     * favorites and refreshes the page.
     */
    private CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(int index) {
            currentIndex = index;
            if (pager != null) {
                pager.setCurrentItem(index);
            }
        }
    };

    //魅力值贴纸信息
    private Map<String, CharmFaceU> charmFaceMap = new HashMap<>();
    //第一个魅力值贴纸的分类id
    private String defaultCategoryId = "";
    /**
     * Created lazily as a single-thread executor, so downloads run one at a time in click order.
     * It is shut down and nulled in onDetachedFromWindow.
     */
    ExecutorService executor = null;
    Context context;

    /**
     * Every constructor stores the context before init, because init reads the orientation from
     * it.
     */
    public ChooseFaceLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Moves a just-applied sticker to the front of favorites. favoriteFace.items always starts
     * with the placeholder, so new entries go in at index 1. The same ItemData object is shared
     * with its category page, so its time and flags are shared too. Example: favorites [empty,
     * A(t=5), B(t=3)], and C is picked on page 2, giving [empty, C(now), A, B]. Picking A again on
     * page 3 stamps A and sorts it behind the placeholder. On page 0 only the stamp changes, and
     * favoriteDirty defers the sort so the visible grid does not jump.
     */
    private void updateFavorite(int currentIndex, ItemData data) {
        if (data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean exists = false;
        List<ItemData> list = favoriteFace.items;
        for (ItemData itemData : list) {
            if (TextUtils.equals(itemData.id, data.id)) {
                itemData.time = now;
                exists = true;
                break;
            }
        }
        //非收藏栏位的先按照时间排序
        if (currentIndex != 0) {
            if (!exists) {
                data.time = now;
                list.add(1, data);
            } else {
                Collections.sort(list, new FavoriteCompare());
            }
            favoriteDirty = false;
        } else {
            favoriteDirty = true;
        }
    }

    /**
     * An item counts as downloaded only if the face directory holds a folder named after its id,
     * and that folder contains the config file named by CheckPngManager. Because unzip extracts
     * into the face directory itself, the zip's entries must create that id folder. This method
     * reads the disk every time; ItemData.isDownloaded caches its answer.
     */
    private static boolean isItemDownloaded(ItemData data) {
        if (data == null) {
            return false;
        }

        boolean result = false;
        final String itemDir = getFaceDir() + data.id + File.separator;
        final String cfgName = CheckPngManager.getConfigDirName(itemDir);
        String configFile = itemDir + cfgName;
        File dirFile = new File(itemDir);
        if (dirFile.isDirectory()) {
            File cfgFile = new File(configFile);
            if (cfgFile.isFile()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Notifies the current page and any attached neighbors. Pages the ViewPager has destroyed
     * rebind from the shared selection state when they are built again.
     */
    private void refreshCurrentPage() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshAdjacentPages(currentIndex);
        }
    }

    /**
     * Parses the charm array into charmFaceMap, keyed by effect id, so a later entry with the same
     * id replaces an earlier one. defaultCategoryId is taken from the first parsed entry only.
     * Malformed JSON throws JSONException, which loadFaceData catches.
     */
    private void loadCharmFaceU(String charmfaceu) throws JSONException {
        if (TextUtils.isEmpty(charmfaceu)) {
            return;
        }

        JSONArray array = new JSONArray(charmfaceu);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = (JSONObject) array.get(i);
            if (json != null) {
                CharmFaceU charmFaceU = new CharmFaceU();
                charmFaceU.parseCharm(json);
                if (TextUtils.isEmpty(defaultCategoryId)) {
                    defaultCategoryId = charmFaceU.categoryId;
                }
                charmFaceMap.put(charmFaceU.effectId, charmFaceU);
            }
        }
    }

    /**
     * The same sticker id can appear as separate ItemData objects in several categories, because
     * each category is parsed on its own. Every copy is flagged, so all of them lose their
     * download icon. Example: id 42 in category 2 and in favorites, and both are marked.
     */
    private void markItemDownloaded(String id) {
        if (TextUtils.isEmpty(id))
            return;
        for (FaceData fs : faceList) {
            if (fs == null || fs.items == null) {
                continue;
            }
            for (ItemData item : fs.items) {
                if (id.equals(item.id) == false) {
                    continue;
                }
                item.downloading = false;
                item.downloadedCache = true;
                item.checkedCache = true;
            }
        }
    }

    /**
     * Finds the item by its url among the items still marked downloading. The first match in
     * faceList order wins, and favorites come first. Returns null when no downloading item has
     * that url.
     */
    private ItemData findDownloadingItem(String url) {
        for (FaceData fs : faceList) {
            for (ItemData item : fs.items) {
                if (item.downloading && TextUtils.equals(item.url, url)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Copies in 5 KB chunks until end of stream. A read or write error just ends the copy, so a
     * short file is caught only by the length check in downloadZip.
     */
    private void copyStream(InputStream in, OutputStream out) {
        try {
            byte[] bytes = new byte[5 * 1024];
            int len = 0;
            while (true) {
                len = in.read(bytes, 0, bytes.length);
                if (len == -1) {
                    break;
                }
                out.write(bytes, 0, len);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queues a download on the single-thread executor. The one fixed temp path "ziptmp" is shared
     * by every task, and tasks never overlap because they run one at a time. faceType and
     * faceIndex ride back to handleMessage as arg1 and arg2, and the url as obj.
     */
    private void downloadZip(final String url, final int faceType,
                             final int faceIndex) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //临时zip文件
                File zipTmp = new File(getFaceDir() + "ziptmp");
                // 先下载zip文件
                boolean downloadResult = true;
                try {
                    HttpURLConnection httpUrl = (HttpURLConnection) new URL(
                            url).openConnection();
                    // Connect timeout 3 s and read timeout 10 s; either one raises an exception
                    // that marks the download as failed.
                    httpUrl.setConnectTimeout(3000);
                    httpUrl.setReadTimeout(10000);
                    httpUrl.setInstanceFollowRedirects(true);

                    InputStream is = null;
                    OutputStream outputStream = null;

                    is = httpUrl.getInputStream();
                    // getContentLength returns -1 when the server sends no length, and then the
                    // size check below is skipped.
                    long length = httpUrl.getContentLength();
                    outputStream = new FileOutputStream(zipTmp);
                    copyStream(is, outputStream);

                    // When a content length is reported, a size different from it deletes the temp
                    // file. The isFile check below then treats the download as failed.
                    if (length >= 0 && zipTmp.length() != length) {
                        zipTmp.delete();
                    }

                    outputStream.close();
                    is.close();
                } catch (Throwable t) {
                    downloadResult = false;
                }

                // 只有下载正确并成功
                boolean result = false;
                // Unpacks only when the download threw nothing and the temp file survived the size
                // check. The temp zip is deleted once unzip has run.
                if (downloadResult && zipTmp.isFile()) {
                    result = unzip(zipTmp.getAbsolutePath(), getFaceDir());
                    //删除临时zip文件
                    FileUtilsLite.deleteFile(zipTmp);
                }

                // Once stopUpdates has run, no result message is posted, although the files may
                // already be unpacked on disk.
                if (!stopped) {
                    if (result) {
                        Message okMsg = weakHandler.obtainMessage(
                                MSG_DOWNLOAD_OK, faceType, faceIndex);
                        okMsg.obj = url;
                        weakHandler.sendMessage(okMsg);
                    } else {
                        Message failMsg = weakHandler.obtainMessage(
                                MSG_DOWNLOAD_FAILED, faceType, faceIndex);
                        failMsg.obj = url;
                        weakHandler.sendMessage(failMsg);
                    }
                }
            }
        });

    }

    /**
     * Builds the app directory plus "faceeff/" and makes sure it exists on each call, so callers
     * can append an item id straight away.
     */
    private static String getFaceDir() {
        String dirpath = GlobalFunctionsLite.getAppDirectory(AppEnvLite.getContext()) + FACEU_DIR_NAME + File.separator;
        GlobalFunctionsLite.ensureDirectory(dirpath);
        return dirpath;
    }

    /**
     * The adapter shares the faceList instance, so items added later to a category list show up on
     * the next notify. The page count and the page-view array, however, are fixed by setData.
     */
    private void setupPager() {
        pagerAdapter = new FaceuPagerAdapter();
        pagerAdapter.setData(faceList);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (categoryAdapter != null) {
                    categoryAdapter.selectCategory(position);
                }
                //如果从收藏切换到其他栏位，并按时间排过序
                if (favoriteDirty && position != DEFAULT_CATEGORY_INDEX && lastIndex == DEFAULT_CATEGORY_INDEX) {
                    Collections.sort(favoriteFace.items, new FavoriteCompare());
                    if (pagerAdapter != null) {
                        pagerAdapter.refreshPage(DEFAULT_CATEGORY_INDEX);
                    }
                }

                if (pagerAdapter != null) {
                    pagerAdapter.refreshPage(position);
                }
                LivingLog.log("faceu-fa", "----pageSelect, position:" + position + ", lastCategory:" + lastIndex);
                lastIndex = position;
            }
        });
        // Opens on the category chosen in buildFaceList, which may come from the stored
        // preference.
        if (faceList.size() > 0) {
            pager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Charm data is loaded first because buildFaceList attaches it to items through
     * defaultCategoryId and charmFaceMap. Returns 0, or -1 when parsing the saved list throws.
     */
    private int loadFaceData() {
        try {
            loadCharmFaceU(FaceuListManager.getCharmFaceuList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildFaceList(FaceuListManager.getSavedList());
    }

    /**
     * When loading returns 0 with faceList still empty, builds a favorites category holding just
     * the placeholder, so the pager and strip get at least one page.
     */
    private void ensureFavoriteCategory() {
        int result = loadFaceData();
        if (result == 0 && faceList.size() == 0) {
            favoriteFace.categoryId = FAVORITE_CATEGORY_ID;
            favoriteFace.normalImageUrl = FAVORITE_NORMAL_IMAGE_URL;
            favoriteFace.selectImageUrl = FAVORITE_SELECT_IMAGE_URL;

            ItemData data = new ItemData();
            data.isEmptyItem = true;
            data.id = EMPTY_FACEU_ID;
            data.index = 0;

            favoriteFace.items.add(data);
            faceList.add(favoriteFace);
        }
    }

    /**
     * Rebuilds faceList with favorites at index 0, followed by one FaceData per element of
     * "faceu". Each category's items get that category's position as their index, starting at 1,
     * and that index later travels through downloadZip into updateFavorite. Any exception returns
     * -1 and can leave faceList partly filled.
     */
    private int buildFaceList(String json) {
        try {
            faceList.clear();
            //找到收藏栏位 第一个节点恒定
            String faceuFavorite = FaceuListManager.getFavoriteList();
            // The saved favorites are parsed with category index 0, so items on page 0 carry index
            // 0. A download started there therefore reaches updateFavorite with 0 and only marks
            // favorites dirty.
            if (!TextUtils.isEmpty(faceuFavorite)) {
                JSONObject jsonObject = new JSONObject(faceuFavorite);
                favoriteFace.parseFromJson(jsonObject, 0);
            } else {
                favoriteFace.categoryId = FAVORITE_CATEGORY_ID;
                favoriteFace.normalImageUrl = FAVORITE_NORMAL_IMAGE_URL;
                favoriteFace.selectImageUrl = FAVORITE_SELECT_IMAGE_URL;

                ItemData defaultItem = new ItemData();
                defaultItem.isEmptyItem = true;
                defaultItem.id = EMPTY_FACEU_ID;
                defaultItem.index = 0;

                favoriteFace.items.add(defaultItem);
            }
            faceList.add(favoriteFace);

            // An empty or missing list still returns 0, with faceList holding only favorites.
            if (TextUtils.isEmpty(json)) {
                return 0;
            }
            JSONObject root = new JSONObject(json);
            JSONArray faceu = root.optJSONArray("faceu");
            if (faceu == null) {
                return 0;
            }
            int size = faceu.length();
            //记录一下上次是点击到哪个分类
            int defaultType = PreferenceManagerLite.getIntPreference(faceuTypeKey, 1);
            // faceList will hold size + 1 entries, so any stored value from 0 to size is a valid
            // page. Example: 4 parsed categories give 5 pages, so 4 is accepted, while 5 leaves
            // currentIndex unchanged.
            if (defaultType > -1 && defaultType <= size) {
                currentIndex = defaultType;
                lastIndex = currentIndex;
            }
            //从1开始
            int categoryIndex = 1;
            for (int i = 0; i < size; i++) {
                JSONObject faceJson = (JSONObject) faceu.get(i);
                FaceData face = new FaceData();
                face.parseFromJson(faceJson, categoryIndex);
                faceList.add(face);
                categoryIndex++;
                //找到默认的类型（关联魅力值）
                if (TextUtils.equals(face.categoryId, defaultCategoryId) && Utils.isNotEmpty(face.items)) {
                    // Charm data is attached only inside the category matching the first charm
                    // entry's category. Charm entries for stickers in other categories are
                    // ignored.
                    for (ItemData itemData : face.items) {
                        if (itemData == null || TextUtils.isEmpty(itemData.id)) {
                            continue;
                        }
                        CharmFaceU charmFaceU = charmFaceMap.get(itemData.id);
                        if (charmFaceU == null) {
                            continue;
                        }
                        itemData.charmFace = charmFaceU;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Keeps the placeholder first and sorts the rest newest first. Example: times 9 and 4 order as
     * 9 then 4, and items with equal times compare as 0.
     */
    protected class FavoriteCompare implements Comparator<ItemData> {
        @Override
        public int compare(ItemData lhs, ItemData rhs) {
            if (lhs.isEmptyItem) {
                return -1;
            }

            if (rhs.isEmptyItem) {
                return 1;
            }

            if (lhs.time < rhs.time) {
                return 1;
            }

            if (lhs.time > rhs.time) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * 解压缩功能. 将zipFile文件解压到folderPath目录下.
     */
    private boolean unzip(String zipFile, String folderPath) {
        // Each entry is written under folderPath. Any entry whose canonical path falls outside the
        // canonical target folder throws SecurityException, which the catch below turns into
        // false. Files already extracted before a failure stay on disk.
        boolean result = true;

        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                    zipFile));
            ZipEntry zipEntry;
            String szName = "";
            // 解压出的文件必须位于目标目录内
            String canonicalFolder = new File(folderPath).getCanonicalPath() + File.separator;

            while (true) {
                zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    break;
                }

                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // get the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(folderPath + File.separator + szName);
                    if (!(folder.getCanonicalPath() + File.separator).startsWith(canonicalFolder)) {
                        throw new SecurityException("zip entry outside target folder");
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(folderPath + File.separator + szName);
                    if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                        throw new SecurityException("zip entry outside target folder");
                    }
                    // Parent folders are made before writing, because a file entry may come before
                    // its directory entry or have none at all.
                    int pos = szName.lastIndexOf("/");
                    if (pos != -1) {
                        String folderStr = folderPath + File.separator
                                + szName.substring(0, pos);
                        File folder = new File(folderStr);
                        if (!folder.isDirectory()) {
                            folder.mkdirs();
                        }
                    }
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] bytes = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(bytes)) != -1) {
                        // write (len) byte from buffer at the position 0
                        out.write(bytes, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
        } catch (Throwable t) {
            result = false;
        }

        return result;
    }

    /**
     * The page adapter wraps the FaceData's own items list, so reordering favoriteFace.items shows
     * up after a notify without building a new adapter.
     */
    protected InnerHorRecyclerViewAdapter createItemAdapter(int index) {
        return new InnerHorRecyclerViewAdapter(faceList.get(index).items);
    }

    /**
     * Hook for subclasses. The inflated layout must contain the views with ids P0 and X that init
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.H;
    }

    /**
     * Five columns, matching the five cells per row used for the portrait itemSize in init.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 5);
    }

    //reset selection to default
    public void resetSelection() {
        // Clears both ids and refreshes the visible pages, but sends nothing to the outer handler.
        previousFaceId = EMPTY_FACEU_ID;
        selectedFaceId = EMPTY_FACEU_ID;
        refreshCurrentPage();
    }

    /**
     * In portrait, the cell size fills the screen width with five cells and six gaps. Example:
     * with a width of 1080 and dip2px(12f) returning 36, the gaps take 216 px and each cell is
     * (1080 - 216) / 5 = 172 px.
     */
    protected void init() {
        if (Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                .getConfiguration().orientation) {
            itemSpacingH = DisplayUtils.dip2px(15f);
            itemSpacingV = DisplayUtils.dip2px(10f);
            itemSize = DisplayUtils.dip2px(60f);
        } else {
            itemSpacingH = DisplayUtils.dip2px(12f);
            itemSpacingV = DisplayUtils.dip2px(10f);
            int spacing = itemSpacingH * (5 + 1);
            itemSize = (AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels - spacing) / 5;
        }

        View v = inflate(context, getLayoutId(), this);
        pager = v.findViewById(R.id.P0);
        categoryList = v.findViewById(R.id.X);
        displayMetrics = getResources().getDisplayMetrics();

        // Must run before the adapters are set up, because they read faceList and currentIndex,
        // and both are filled here.
        ensureFavoriteCategory();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryViewAdapter();
        categoryAdapter.setData(faceList);
        categoryAdapter.setClickListener(categoryClickListener);
        categoryList.setAdapter(categoryAdapter);
        categoryList.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dip2px(18f)));
        // Marks the strip first; setupPager then moves the pager to the same index.
        categoryAdapter.selectCategory(currentIndex);
        setupPager();
    }

    /**
     * Runs on weakHandler with results from downloadZip. Before touching state it checks stopped
     * again, since stopUpdates may have run after the message was posted.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_OK: {
                if (stopped) {
                    return;
                }
                // obj is the download url, used to find the item again. arg1 is the item's
                // category index, as passed by onItemClick.
                ItemData item = findDownloadingItem((String) msg.obj);
                if (item == null) {
                    break;
                }
                // The flags are set here on the matched item, and markItemDownloaded repeats them
                // on the same id's copies in other categories.
                item.downloading = false;
                item.downloadedCache = true;
                item.checkedCache = true;
                markItemDownloaded(item.id);
                // Applies the sticker only if it is still the selection. If the user tapped
                // something else during the download, only the download state changes.
                if (TextUtils.equals(item.id, selectedFaceId)) {
                    if (handler != null) {
                        Message msgFaceu = handler.obtainMessage(
                                MSG_FACE_SELECTED,
                                item.id);
                        handler.sendMessage(msgFaceu);
                        updateFavorite(msg.arg1, item);
                    }
                }
                refreshCurrentPage();
                break;
            }
            case MSG_DOWNLOAD_FAILED: {
                if (stopped) {
                    return;
                }
                ItemData item = findDownloadingItem((String) msg.obj);
                if (item == null) {
                    break;
                }
                // Clearing checkedCache makes the next isDownloaded call check the disk again.
                item.downloading = false;
                item.downloadedCache = false;
                item.checkedCache = false;
                // Falls back to the previous sticker, or to none. Example: A is selected, then B
                // is tapped and its download fails, so A is selected again. The outer handler is
                // not told.
                if (TextUtils.equals(selectedFaceId, item.id)) {
                    if (!TextUtils.equals(previousFaceId, EMPTY_FACEU_ID)) {
                        selectedFaceId = previousFaceId;
                    } else {
                        selectedFaceId = EMPTY_FACEU_ID;
                    }
                }
                refreshCurrentPage();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stops result delivery only; a queued or running download still finishes its file work.
     */
    public void stopUpdates() {
        this.stopped = true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * shutdown lets queued downloads run on, but stopped stays false, so their results can still
     * arrive. Favorites are saved only when toJsonString returns text, which needs more than the
     * placeholder.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (favoriteFace != null) {
            String data = favoriteFace.toJsonString();
            if (!TextUtils.isEmpty(data)) {
                FaceuListManager.saveKeyFavorite(data);
            }
        }
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    public ChooseFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Binds one category's stickers into the grid. Selection state lives in the outer fields
     * selectedFaceId and previousFaceId, so every page shows the same selection once refreshed.
     */
    protected class InnerHorRecyclerViewAdapter extends RecyclerView.Adapter<InnerHorRecyclerViewAdapter.ViewHolder> {
        List<ItemData> items;

        public InnerHorRecyclerViewAdapter(List<ItemData> data) {
            setItems(data);
        }

        /**
         * Tapping the selected sticker clears the selection. Any other tap remembers the old
         * selection in previousFaceId, then applies the sticker when it is on disk, waits if it is
         * already downloading, or starts a download. A waiting or downloading item is applied
         * later by handleMessage if it is still selected. Placeholder cells never reach this
         * method, because onBindViewHolder gives them their own listener.
         */
        private void onItemClick(int groupPos) {
            final String id = items.get(groupPos).id;
//            取消当前贴纸
            if (TextUtils.equals(selectedFaceId, id)) {
                previousFaceId = EMPTY_FACEU_ID;
                selectedFaceId = EMPTY_FACEU_ID;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_FACE_CLEARED);
                }
            } else {
                previousFaceId = selectedFaceId;
                selectedFaceId = id;
                if (items.get(groupPos).downloading) {
                    refreshCurrentPage();
                    return;
                }
                if (isItemDownloaded(items.get(groupPos))) {
                    if (handler != null) {
                        Message message = handler.obtainMessage(
                                MSG_FACE_SELECTED, items.get(groupPos).id);
                        handler.sendMessage(message);
                        // Uses the page on screen as the category, so selecting from page 0 only
                        // marks favorites dirty.
                        updateFavorite(currentIndex, items.get(groupPos));
                    }
                } else {
                    // The downloading flag is what lets findDownloadingItem match this object when
                    // the result comes back.
                    items.get(groupPos).downloading = true;
                    //先清空当前文件夹
                    FileUtilsLite.deleteDir(getFaceDir() +
                            items.get(groupPos).id + File.separator);
                    // Sends the category index and the in-page position. handleMessage finds this
                    // item again by its url.
                    downloadZip(items.get(groupPos).url,
                            items.get(groupPos).index, groupPos);
                }
            }
            refreshCurrentPage();
        }

        private void setItems(List<ItemData> items) {
            this.items = items;
        }

        protected int getItemLayoutId() {
            return R.layout.t0;
        }

        /**
         * Rebinds the selection mask, progress bar, download icon and charm lock from the item's
         * state. It is called again through notifyDataSetChanged whenever that state changes.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (items == null) {
                return;
            }
            if (TextUtils.equals(items.get(position).id, selectedFaceId)) {
                holder.selectedMask.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMask.setVisibility(View.INVISIBLE);
            }

            if (items.get(position).isEmptyItem) {
                holder.progress.setVisibility(View.INVISIBLE);
                // The placeholder icon uses a 10 dp padding and a fixed drawable, and tapping it
                // clears the selection and tells the outer handler.
                int padding = (int) (10f * displayMetrics.density);
                holder.icon.setPadding(padding, padding, padding, padding);
                holder.icon.setImageResource(R.drawable.v3);
                //点击取消
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracker.onClick(view);
                        previousFaceId = EMPTY_FACEU_ID;
                        selectedFaceId = EMPTY_FACEU_ID;
                        holder.selectedMask.setVisibility(View.VISIBLE);
                        refreshCurrentPage();
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_FACE_CLEARED);
                        }
                    }
                });
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.charmMask.setVisibility(View.GONE);
                holder.charmIcon.setVisibility(View.GONE);
                holder.charmText.setVisibility(View.GONE);
            } else {
                int padding = (int) (5f * displayMetrics.density);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setPadding(padding, padding, padding, padding);
                FrescoImageLoader.getInstance().loadWithDefaults(holder.icon, items.get(position).imageUrl);
                if (items.get(position).downloading) {
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setVisibility(View.INVISIBLE);
                }
                final CharmFaceU charm = items.get(position).charmFace;
                // An item is locked when it has charm data with a status other than 1. Tapping a
                // locked item shows a toast naming the required charm level instead of selecting
                // it.
                final boolean locked = charm != null && charm.status != 1;
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracker.onClick(view);
//                            未达到魅力等级
                        if (locked) {
                            ToastUtils.showShortToast(view.getContext(), StringUtilsLite
                                    .getStringRes(R.string.d1, charm.charmLevel));
                            return;
                        }
                        onItemClick(position);
                    }
                });

                // isDownloaded may check the disk on the first bind of each item; later binds read
                // its cached flags.
                if (!items.get(position).downloading) {
                    holder.downloadIcon.setVisibility(items.get(position)
                            .isDownloaded() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                }
                holder.charmMask.setVisibility(locked ? View.VISIBLE : View.GONE);
                holder.charmIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
                holder.charmText.setVisibility(locked ? View.VISIBLE : View.GONE);
                // Locking overrides the download icon chosen above.
                holder.downloadIcon.setVisibility(locked ? View.INVISIBLE : holder.downloadIcon.getVisibility());
                if (locked) {
                    holder.charmText.setText(StringUtilsLite
                            .getStringRes(R.string.c1, charm.charmLevel));
                }
            }
        }

        /**
         * Wraps the inflated item layout in a vertical LinearLayout sized itemSize by itemSize.
         * The item layout is given id 1 so the ViewHolder can find it.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout holder = new LinearLayout(parent.getContext());
            holder.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);

            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            final int itemEntry = 1;
            itemLayout.setId(itemEntry);
            holder.addView(itemLayout, itemParams);

            return new ViewHolder(holder);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView icon;
            public ImageView downloadIcon;
            public ProgressBar progress;
            public RelativeLayout selectedMask;
            public View charmMask;
            public ImageView charmIcon;
            public TextView charmText;

            /**
             * Looks up the entry by the id 1 set in onCreateViewHolder. The charm views start
             * hidden until a bind shows them.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                //条目布局的id为1
                final View entry = itemView.findViewById(1);
                icon = entry.findViewById(R.id.n1);
                downloadIcon = entry.findViewById(R.id.o1);
                progress = entry.findViewById(R.id.C2);
                selectedMask = entry.findViewById(R.id.N);
                charmMask = entry.findViewById(R.id.d2);
                charmMask.setVisibility(View.GONE);
                charmIcon = entry.findViewById(R.id.q1);
                charmIcon.setVisibility(View.GONE);
                charmText = entry.findViewById(R.id.e5);
                charmText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a tap on the category strip with its position in faceList.
     */
    public interface CategoryClickListener {
        void onCategoryClick(int index);
    }

    //    最顶部的分类
    protected class CategoryViewAdapter extends RecyclerView.Adapter<CategoryViewAdapter.CateViewHolder> {
        /**
         * categories is the same faceList the pager uses, so strip position and page index always
         * match. selectedIndex marks the highlighted icon.
         */
        private List<FaceData> categories;
        private int selectedIndex = 0;
        private CategoryClickListener clickListener;

        public CategoryViewAdapter() {
        }

        @Override
        public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m0, parent, false);
            return new CateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CateViewHolder holder, final int position) {
            if (categories == null) {
                return;
            }

            FaceData item = categories.get(position);
            if (item == null) {
                return;
            }

            if (holder == null) {
                return;
            }

            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // The highlight moves only when a listener is set. The click listener moves
                    // the pager, and its page-change callback then calls selectCategory again.
                    if (clickListener != null) {
                        clickListener.onCategoryClick(position);
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // The favorites slot uses built-in drawables. Other slots load the image for their
            // state and prefetch the other image, so switching state can show it from cache.
            if (position == DEFAULT_CATEGORY_INDEX) {
                if (selectedIndex == position) {
                    holder.icon.setImageResource(R.drawable.Z3);
                } else {
                    holder.icon.setImageResource(R.drawable.Y3);
                }
            } else {
                if (selectedIndex == position) {
                    FrescoImageLoader.getInstance().loadStatic(holder.icon, item.selectImageUrl);
                    FrescoImageLoader.getInstance().prefetchToBitmapCache2(item.normalImageUrl, AppEnvLite.getContext());
                } else {
                    FrescoImageLoader.getInstance().loadStatic(holder.icon, item.normalImageUrl);
                    FrescoImageLoader.getInstance().prefetchToBitmapCache2(item.selectImageUrl, AppEnvLite.getContext());
                }
            }
        }

        public void setClickListener(CategoryClickListener listener) {
            clickListener = listener;
        }

        /**
         * Rebinds the whole strip and scrolls the chosen icon into view.
         */
        public void selectCategory(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
            if (categoryList != null) {
                categoryList.smoothScrollToPosition(index);
            }
        }

        @Override
        public int getItemCount() {
            return categories != null ? categories.size() : 0;
        }

        public void setData(List<FaceData> items) {
            categories = items;
        }

        public class CateViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView icon;

            public CateViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.O0);
            }
        }
    }

    /**
     * Unlock data for one sticker, keyed in charmFaceMap by effectId. Missing keys parse to empty
     * strings or 0, and a status of 0 therefore counts as locked in onBindViewHolder.
     */
    private class CharmFaceU {
        static final int STATUS_FLAG = 1;
        public String categoryId;
        public String effectId;
        public int charmLevel;
        public int status;

        public CharmFaceU parseCharm(JSONObject json) throws JSONException {
            categoryId = json.optString("fenlei_id");
            effectId = json.optString("texiao_id");
            charmLevel = json.optInt("charm_level");
            status = json.optInt("status");
            return this;
        }
    }

    /**
     * One category. items always begins with the placeholder, so hasNoItems is true when only that
     * one entry exists.
     */
    protected class FaceData {
        public String categoryId;
        public String normalImageUrl;
        public String selectImageUrl;
        public List<ItemData> items = new ArrayList<>();

        public FaceData() {
        }

        /**
         * Adds a fresh placeholder before the parsed items, and gives each item the category
         * position. Saved favorites come back through this same method, and toJson skips
         * placeholders, so a saved list never ends up with two of them.
         */
        public FaceData parseFromJson(JSONObject json, int categoryIndex) throws JSONException {
            categoryId = json.optString("fenlei_id");
            normalImageUrl = json.optString("fenlei_img_normal");
            selectImageUrl = json.optString("fenlei_img_select");
//          创造一个可取消的对象
            ItemData empty = new ItemData();
            empty.isEmptyItem = true;
            empty.id = EMPTY_FACEU_ID;
            empty.index = categoryIndex;
            items.add(empty);

            JSONArray arr = json.optJSONArray("fenlei_arr");
            if (arr != null) {
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject itemJson = (JSONObject) arr.get(i);
                    ItemData one = new ItemData()
                            .parseFromJson(itemJson);
                    one.index = categoryIndex;
                    items.add(one);
                }
            }
            return this;
        }

        public boolean hasNoItems() {
            return items.size() < 2;
        }

        /**
         * Returns null when only the placeholder exists. Otherwise it writes the same keys that
         * parseFromJson reads, with the placeholder left out.
         */
        public String toJsonString() {
            String result = null;
            try {
                if (items.size() > 1) {
                    JSONObject favoriteJson = new JSONObject();
                    favoriteJson.put("fenlei_id", categoryId);
                    favoriteJson.put("fenlei_img_normal", normalImageUrl);
                    favoriteJson.put("fenlei_img_select", selectImageUrl);
                    JSONArray array = new JSONArray();
                    for (ItemData itemData : items) {
                        JSONObject item = itemData.toJson();
                        if (item != null) {
                            array.put(item);
                        }
                    }
                    favoriteJson.put("fenlei_arr", array);
                    result = favoriteJson.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //    贴纸条目
    protected class ItemData {
        /**
         * One sticker. time is in milliseconds, from updateFavorite or from saved JSON. index is
         * the position of the category it was parsed into. checkedCache and downloadedCache hold
         * the cached answer of isDownloaded.
         */
        public String id;
        public String imageUrl;
        public long time;
        public boolean downloading = false;
        public String url;
        public boolean isEmptyItem = false;
        private boolean checkedCache = false;
        public boolean downloadedCache = false;
        public int index;
        public CharmFaceU charmFace;

        public ItemData parseFromJson(JSONObject json) {
            id = json.optString("texiao_id");
            imageUrl = json.optString("texiao_img_normal");
            url = json.optString("texiao_url");
            time = json.optLong("texiao_time");
            return this;
        }

        /**
         * Checks the disk once per object and then answers from the cache. Download results
         * overwrite the cache directly.
         */
        public boolean isDownloaded() {
            if (checkedCache) {
                return downloadedCache;
            }

            downloadedCache = ChooseFaceLayout.isItemDownloaded(this);
            checkedCache = true;
            return downloadedCache;
        }

        public JSONObject toJson() {
            if (isEmptyItem) {
                return null;
            }
            JSONObject result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("texiao_id", id);
                object.put("texiao_img_normal", imageUrl);
                object.put("texiao_url", url);
                object.put("texiao_time", time);
                result = object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Builds one RecyclerView page per category. pageViews holds the attached pages by position;
     * an entry is null before it is built and after it is destroyed.
     */
    protected class FaceuPagerAdapter extends PagerAdapter {
        private List<FaceData> pendingPages;
        private RecyclerView[] pageViews;

        /**
         * Refreshes the page at index and the pages on either side of it. A neighbor is refreshed
         * only if it is still in the pager, since the ViewPager keeps pages next to the current
         * one alive.
         */
        public void refreshAdjacentPages(int index) {
            if (pageViews == null || (pageViews.length <= index) || index < 0) {
                return;
            }
            if (pageViews[index] != null && pageViews[index].getAdapter() != null) {
                pageViews[index].getAdapter().notifyDataSetChanged();
            }
            int nextIndex = index + 1;
            int lastIndex = index - 1;
            if (nextIndex < pageViews.length) {
                if (pageViews[nextIndex] != null && pageViews[nextIndex].getParent() != null
                        && pageViews[nextIndex].getAdapter() != null) {
                    pageViews[nextIndex].getAdapter().notifyDataSetChanged();
                }
            }

            if (lastIndex > -1) {
                if (pageViews[lastIndex] != null && pageViews[lastIndex].getParent() != null && pageViews[lastIndex].getAdapter() != null) {
                    pageViews[lastIndex].getAdapter().notifyDataSetChanged();
                }
            }
        }

        /**
         * Refreshes only the page at index, if it has been built.
         */
        public void refreshPage(int index) {
            if (pageViews == null || (pageViews.length < index) || index < 0) {
                return;
            }
            if (pageViews[index] != null && pageViews[index].getAdapter() != null) {
                pageViews[index].getAdapter().notifyDataSetChanged();
            }
        }

        /**
         * Clears the slot so the refresh methods skip the destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews[position]);
            pageViews[position] = null;
        }

        @Override
        public int getCount() {
            return pendingPages != null ? pendingPages.size() : 0;
        }

        /**
         * Each page gets its own layout manager, item adapter and spacing decoration, and the
         * RecyclerView itself is returned as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pendingPages == null || pageViews == null) {
                return super.instantiateItem(container, position);
            }

            final RecyclerView pageView = new RecyclerView(container.getContext());
            pageView.setLayoutManager(createLayoutManager());
            RecyclerView.Adapter itemAdapter = createItemAdapter(position);
            pageView.setAdapter(itemAdapter);
            pageView.addItemDecoration(new GridItemDecoration(itemSpacingH, itemSpacingV));
            pageViews[position] = pageView;
            container.addView(pageView);
            return pageView;
        }

        /**
         * An empty or null list is ignored. Otherwise pageViews is sized once to the list's
         * current length.
         */
        public void setData(List<FaceData> data) {
            if (data == null || data.size() == 0) {
                return;
            }

            pendingPages = data;
            pageViews = new RecyclerView[pendingPages.size()];
        }

        /**
         * Matches the key returned by instantiateItem, which is the page view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
