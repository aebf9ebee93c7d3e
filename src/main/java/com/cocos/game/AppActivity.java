/*
 * Hosts the Cocos game screen and exposes static methods that the game's script calls to reach
 * ads, in-app purchase, analytics, store and social links, dialogs, device queries and zip
 * extraction. onCreate stores the running instance in a static field and builds the presenter, so
 * every static method that touches the activity or presenter depends on onCreate having run first.
 * Results flow back the other way. The listeners registered in onCreate turn ad and purchase
 * events into dialogs, toasts or calls to window functions in the script, queued to the game
 * thread. The lifecycle overrides forward each Android callback to the SDK wrapper, and several of
 * them also to the presenter.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.cocos.game.mvp.presenter.ActivityPresenter;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.res.ResourceIdHolder;

public class AppActivity extends CocosActivity {

    /**
     * Instance captured in onCreate. It is null until then, so each static bridge method that
     * dereferences it fails if called earlier. Each onCreate replaces it, so it refers to the most
     * recently created activity.
     */
    private static AppActivity _appActiviy;
    /**
     * Created in onCreate; the static methods read and trigger the ad, billing and analytics state
     * it holds.
     */
    public ActivityPresenter presenter;

    /**
     * Looks up the display price of the remove-ads product, which onCreate registers with the
     * presenter through addInAppProduct.
     */
    public static String GetPriceRemoveAds() {
        String price = _appActiviy.presenter.getPrice("removeads");
        Log.d("cocos", "Harga purchase: " + price);
        return price;
    }

    public static void GetPurchaseHistory() {
        _appActiviy.presenter.getPurchasedHistory();
    }

    public static boolean IsConnected() {
        return _appActiviy.presenter.isConnected();
    }

    public static boolean IsShowMoreInterstitialAd() {
        return _appActiviy.presenter.isMoreInterstitialShow();
    }

    public static boolean IsShowMoreOfferPurchase() {
        return _appActiviy.presenter.isMoreOfferPurchase();
    }

    public static void LogFirebaseEvent(String value) {
        _appActiviy.presenter.logEvent(value);
    }

    /**
     * Targets the Instagram app by package first. If no activity handles that, the same profile
     * URL is opened without a package so any other handler can take it. A failure of the fallback
     * is not caught.
     */
    public static void OpenInstagram(String username) {

        Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
        instagram.setPackage("com.instagram.android");
        try {
            _appActiviy.startActivity(instagram);
        }
        catch (ActivityNotFoundException failedInstagram) {
            _appActiviy.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username)));
        }

    }

    public static void OpenIntentURL(String url) {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        _appActiviy.startActivity(web);
    }

    /**
     * Tries the first URI and, if no activity can handle it, retries with the https channel
     * address; a failure in the retry is not caught.
     */
    public static void OpenYoutubeChannel() {

        Intent youtube = null;
        try {
            youtube = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("vnd.youtube.com/channel/UC0000000000000000000000"));
            _appActiviy.startActivity(youtube);
        }
        catch (ActivityNotFoundException failedYoutube){
            youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
            _appActiviy.startActivity(youtube);
        }
    }

    /**
     * Opens this app's store listing through the market scheme; when no activity can handle it, a
     * short toast is shown instead of throwing.
     */
    public static void ShowRateReview() {

        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _appActiviy.getPackageName()));

        try {
            _appActiviy.startActivity(rate);
        }
        catch (ActivityNotFoundException failedRate) {
            Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the toast to the UI thread, since bridge calls and the unzip error path may run on the
     * game thread.
     */
    public static void ShowToast(String args) {
        _appActiviy.runOnUiThread(() -> {
            Toast.makeText(_appActiviy, args, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Does nothing for a missing file, so nothing is reported either. Otherwise it tries the
     * delete and reports the outcome to the script log through the JS bridge.
     */
    public static void deleteFile(File file) {
        boolean deleted = file.exists();

        if(deleted) {
            deleted = file.delete();
            if (deleted) {
                CocosJavascriptJavaBridge.evalString("log(\"File has been deleted!\")");
            }
            else {
                CocosJavascriptJavaBridge.evalString("log(\"Failed to delete file!\")");
            }
        }
    }

    /**
     * Free space on external storage in whole mebibytes: block size times available blocks,
     * divided by 1024*1024 with truncation. For example, 4096-byte blocks with 262144 available
     * give 1073741824 bytes, which is 1024.
     */
    static long getFreeSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stats = new StatFs(path.getPath());
        long freeSpaceMB = ((stats.getBlockSizeLong() * stats.getAvailableBlocksLong()) / (1024 * 1024));

        return freeSpaceMB;
    }
    /**
     * Reads versionCode from this app's own package info, wrapping a failed lookup in a
     * RuntimeException.
     */
    public static int getVersionCode() {

        PackageInfo packageInfo;
        try {
            packageInfo = _appActiviy.getPackageManager().getPackageInfo(_appActiviy.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return packageInfo.versionCode;
    }

    /**
     * Same lookup as getVersionCode, returning the version name instead.
     */
    public static String getVersionName() {

        PackageInfo packageInfo;
        try {
            packageInfo = _appActiviy.getPackageManager().getPackageInfo(_appActiviy.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        return packageInfo.versionName;
    }

    /**
     * True once the presenter records the remove-ads product as purchased. onCreate uses it to
     * keep ads off, and onQuery uses it to decide whether a restore prompt is shown.
     */
    public static boolean hasBeenPurchase() {
        return _appActiviy.presenter.isPurchased("removeads");
    }

    public static void hideBannerAd() {
        _appActiviy.presenter.hideBannerAd();
    }

    /**
     * True on API level 23 (Android 6.0) and later.
     */
    static boolean isAndroidMHigher() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Online only when an active network exists and reports both available and connected. A
     * missing connectivity service or no active network gives false.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) _appActiviy.getSystemService(CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
        }

        return false;
    }

    /**
     * Builds and shows a cancelable info dialog on the UI thread, so listeners and bridge calls
     * can use it from any thread.
     */
    public static void makeSimpleDialog(String text) {
        _appActiviy.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(_appActiviy);
            builder.setMessage(text);
            builder.setTitle("Info");
            builder.setPositiveButton("OK", (dialog, which) -> {
                builder.create().dismiss();
            });
            builder.setCancelable(true);

            builder.create().show();
        });
    }

    public static void nativeLog(String data) {
        Log.d("cocos", data);
    }

    /**
     * Opens a store search for the publisher's listings; with no handler it falls back to a toast.
     */
    public static void openPublisherPage() {

        Intent publisherPage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
        try {
            _appActiviy.startActivity(publisherPage);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the remove-ads purchase flow on the UI thread; the outcome arrives later through the
     * PurchaseListener set in onCreate.
     */
    public static void purchaseRemoveAds() {
        _appActiviy.runOnUiThread(() -> {
            _appActiviy.presenter.purchase("removeads");
        });
    }

    /**
     * When the interstitial closes, onInterstitialAdsClosed forwards its placement to the script.
     */
    public static void showAdInterstitial() {
        _appActiviy.runOnUiThread(() -> {
            _appActiviy.presenter.showAdInterstitial();
        });
    }

    private static String interParam = "";
    /**
     * Records the placement in interParam, then asks the presenter on the UI thread to show an
     * interstitial for it.
     */
    public static void showAdInterstitialDownload(String param) {
        Log.d("cocos", "Show Ad Interstitial Download: " + param);
        interParam = param;
        _appActiviy.runOnUiThread(() -> {
            _appActiviy.presenter.showAdInterstitial(param);
        });
    }

    public static void showAdInterstitialExit() {
        _appActiviy.runOnUiThread(() -> {
            _appActiviy.presenter.showAdInterstitial("exit");
        });
    }

    public static void showBannerAd() {
        _appActiviy.presenter.showBannerAd();
    }

    /**
     * Opens a chooser for sending a support email whose subject is the app name and version name.
     * A failed version lookup only prints the stack trace, and no chooser appears.
     */
    public static void showMail() {

        try {
            String version = _appActiviy.getPackageManager()
                    .getPackageInfo(_appActiviy.getPackageName(), 0).versionName;

            String appName = _appActiviy.getResources().getString(ResourceIdHolder.appName);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@studio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, appName + " - " + version);
            i.putExtra(Intent.EXTRA_TEXT   , "");
            i.setType("text/plain");
            _appActiviy.startActivity(Intent.createChooser(i, "Kirim Email ke Example Studio :"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reward is later passed to the script's onAfterVideoAdsShow by the onAdsRewarded listener
     * set in onCreate.
     */
    public static void showRewardVideoAds(String param) {
        Log.d("cocos", "show ads cuy");

        _appActiviy.runOnUiThread(() -> {
            _appActiviy.presenter.showRewardedAds(param);
        });
    }

    public static void trackLayar(String param) {
        _appActiviy.presenter.trackLayar(param);
    }

    /**
     * Extracts the archive at path into basePath and tells the script which folder it produced.
     * Example: path /files/packs/level1.zip with basePath /files/packs/ becomes level1.zip after
     * the first replace and level1 after the second.
     */
    public static void unzip(String path, String basePath) {
        Log.d("cocos", "mulai unzip file: " + path + " nichh...");
        net.lingala.zip4j.ZipFile zip= new net.lingala.zip4j.ZipFile(path);

        String folderPath = path.replace(basePath, "").replace(".zip", "");
        Log.d("cocos", "folder path: " + folderPath);
        try {
            // Entries are validated before extraction, so no entry can be written outside
            // basePath. A rejected archive throws into the catch block and nothing is extracted.
            checkZipEntries(path, basePath);
            zip.extractAll(basePath);

             // The folder name is escaped because it sits inside a single-quoted JS string.
             CocosJavascriptJavaBridge.evalString("window.onZipFileExtracted('" + escapeJsString(folderPath) + "');");


        } catch (Exception e) {
            // Any failure, including a rejected entry or a read error, only surfaces as a toast,
            // and the script receives no extracted callback.
            ShowToast("Error when extracting zip file: " + folderPath);
        } finally {
            // The archive is removed whether or not extraction succeeded
            File fileDelete = new File(path);
            deleteFile(fileDelete);
        }
    }

    /**
     * Rejects the archive if any entry lands outside the canonical base folder once resolved
     * against it. Canonical paths collapse .. segments and resolve links. For example, base
     * /data/files and entry ../x give /data/x, which fails the prefix test.
     */
    private static void checkZipEntries(String path, String basePath) throws IOException {
        File base = new File(basePath).getCanonicalFile();
        // The trailing separator makes the prefix test exact, so a sibling such as /data/files2 is
        // not treated as inside /data/files.
        String basePrefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName()).getCanonicalFile();
                // An entry that resolves to the base folder itself is allowed.
                if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
            }
        }
    }

    /**
     * Escapes a value for use inside a single- or double-quoted JS string literal; null becomes an
     * empty string.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. U+2028 and U+2029 are escaped because they end a line inside a
        // string literal in older JS engines. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Instance method that still acts through the static instance. It opens the given package's
     * store page, or shows a toast when no store handler exists.
     */
    public void GoesToPlayStore(String packageName) {
        Intent goesToStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        try {
            _appActiviy.startActivity(goesToStore);
        }
        catch (ActivityNotFoundException failedStore) {
            Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queued to the game thread, where the script engine evaluates; data is placed between the
     * parentheses as given.
     */
    public void callConsumeFailed(String data) {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onConsumeFailed(" + data + ");");
        });
    }

    public void callConsumeSucceed(String data) {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onConsumeSucceed(" + data + ");");
        });
    }

    public void callPurchaseCanceled() {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onPurchaseCanceled();");
        });
    }

    public void callPurchaseFailed() {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onPurchaseFailed();");
        });
    }

    public void callPurchaseSucceed() {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onPurchaseSucceed();");
        });
    }

    /**
     * The placement is escaped and quoted, so the script receives it as a string.
     */
    public void callShowInterstitialAds(String param) {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onAfterIntertitialAdsShow('" + escapeJsString(param) + "');");
        });

    }

    public void callShowVideoAds(String param) {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("window.onAfterVideoAdsShow(" + param + ");");
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK wrapper sees the back press before the default handling, which can finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        SDKWrapper.shared().onConfigurationChanged(configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK wrapper is initialised before the static instance and presenter exist.
        SDKWrapper.shared().init(this);

        // The static instance must be set before the presenter is built and before hideBannerAd
        // and hasBeenPurchase below, which both read it.
        _appActiviy = this;
        presenter = new ActivityPresenter(_appActiviy);

        Log.d("cocos", "tes 1");

        // Registering the remove-ads product comes before the purchase check below, which looks it
        // up by the same id.
        presenter.addInAppProduct("removeads");

        Log.d("cocos", "tes 2");

        // The banner starts hidden. If the product is already owned, banner and interstitial ads
        // are also switched off.
        hideBannerAd();

        Log.d("cocos", "tes 3");

        if (hasBeenPurchase()) {
            Log.d("cocos", "Has Purchased");
            presenter.setBannerEnabled(false);
            presenter.setInterstitialEnabled(false);
        }

        // Rewards and closed interstitials are forwarded to the script with their placement, while
        // load failures only show a short toast to the user.
        presenter.setAdsListener(new MyAdsListener() {
            @Override
            public void onAdsRewarded(String placement) {
                _appActiviy.callShowVideoAds(placement);
            }

            @Override
            public void onFailedToLoadInterstitialAds(String placement) {
                Toast.makeText(_appActiviy, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailedToLoadRewardedAds(String placement) {
                Toast.makeText(_appActiviy, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialAdsClosed(String placement) {
                _appActiviy.callShowInterstitialAds(placement);
            }
        });

        // Each purchase result goes to the script, to a user-facing dialog, or to both. Purchase
        // success and restore success both disable banner and interstitial ads and fire the same
        // onPurchaseSucceed callback, so the script cannot tell them apart.
        presenter.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onConsumeFailed(String productId) {
                callConsumeFailed(productId);
            }

            @Override
            public void onConsumeSucceed(String productId) {
                callConsumeSucceed(productId);
            }

            @Override
            public void onPurchaseCanceled() {
                callPurchaseCanceled();
            }

            @Override
            public void onPurchaseFailed() {
                callPurchaseFailed();

                makeSimpleDialog("Pembelian Secil Jam & Waktu versi Pro Gagal karena sesuatu hal, pastikan nominal pulsa anda lebih dari harga yang tertera karena ada Pajak PPN 10% dari harga serta sedikit biaya Operator Seluler. coba lagi yah");
            }

            @Override
            public void onPurchaseOwned() {
                // An already-owned purchase shows a dialog pointing to restore but tells the
                // script nothing.
                makeSimpleDialog("Anda Sudah pernah melakukan pembelian Secil Jam & Waktu versi PRO, silahkan lakukan restore dengan menekan tombol restore di halaman setting");
            }

            @Override
            public void onPurchaseSucceed(String packageName, String orderId, String purchaseToken, String productId) {
                presenter.setBannerEnabled(false);
                presenter.setInterstitialEnabled(false);
                callPurchaseSucceed();
            }

            @Override
            public void onQuery(String productId) {
                Log.d("cocos", "query productID: " + productId);
                // Prompts for a restore only when the query reports the remove-ads product while
                // local state does not yet mark it purchased; other products are only logged.
                if (productId.equals("removeads") && !hasBeenPurchase()) {
                    makeSimpleDialog("Anda terdeteksi pernah melakukan pembelian Secil Jam & Waktu versi Pro (bebas iklan). Silahkan pergi ke HALAMAN HAPUS IKLAN tekan TOMBOL PULIHKAN dan nikmati kembali Secil Jam & Waktu versi Pro Gratis");
                }
            }

            @Override
            public void onRestorePurchaseFailed() {
                makeSimpleDialog("Restore Gagal karena anda belum pernah melakukan pembelian sebelumnya");
            }

            @Override
            public void onRestorePurchaseSucceed(String productId) {
                Log.d("cocos", "restore productID: " + productId);
                // Only the remove-ads product turns ads off; other restored ids are logged and
                // otherwise ignored.
                if (productId.equals("removeads")) {
                    makeSimpleDialog("Selamat pembelian item Secil Jam & Waktu versi Pro telah berhasil di restore");
                    Log.d("cocos", "restore2 productID: " + productId);
                    presenter.setBannerEnabled(false);
                    presenter.setInterstitialEnabled(false);
                    Log.d("cocos", "restore3 productID: " + productId);
                    callPurchaseSucceed();
                    Log.d("cocos", "restore4 productID: " + productId);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK wrapper and presenter are torn down only when this activity is the task root;
        // otherwise the method returns right after super.onDestroy.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();

        presenter.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        presenter.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        presenter.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // The SDK wrapper hears onStart before super, and the presenter after it, once the
        // activity has started.
        SDKWrapper.shared().onStart();
        super.onStart();
        presenter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        presenter.onStop(this);
    }
}
