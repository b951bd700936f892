/*
 * Loads and holds the app's configuration as one shared instance: a parent config, one config per
 * region, and the selected and default regions. initialize takes one of two paths. When local
 * reading is forced or the "server_app_config" pref is false, it reads files. Otherwise it sends a
 * conditional server request using a stored ETag and writes the body to app storage. Both paths
 * then refresh the region configs, overlay a secondary config and apply the ABR flag on an io
 * thread before finishInitialization restores the saved region and the listener is told. Most
 * getters dereference parentAppConfig, so they need a completed load.
 */
package com.sydania.news.appconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.sydania.news.App;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.FtueCustomization;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.model.config.Region;
import com.sydania.news.model.config.SecondaryAppConfig;
import com.sydania.news.model.config.Section;
import com.sydania.news.network.api2.ParseApi;
import com.sydania.news.network.client2.ApiClients;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.notifications.WeatherPushSubscriptions;
import com.sydania.news.player.settings.StreamingSettings;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.Prefs;
import com.google.gson.Gson;
import com.squareup.okhttp.ResponseBody;

import com.sydania.news.R;

import io.reactivex.disposables.Disposable;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Response;

public final class AppConfigManager {

    private static final String TAG = "AppConfigManager";
    /**
     * Created eagerly and exposed through getInstance; the private constructor keeps it the only
     * instance.
     */
    private static final AppConfigManager instance = new AppConfigManager();
    /**
     * Maps each region to its loaded config. loadRegionConfigs replaces the whole map, so a region
     * whose config was found nowhere has no entry here.
     */
    private HashMap<Region, AppConfig> regionAppConfigs = new HashMap<>();
    /**
     * The top-level config, null until a load succeeds. The server path replaces the whole object,
     * and the secondary config and ABR steps then change its fields in place.
     */
    private AppConfig parentAppConfig;
    private Region defaultRegion;
    /**
     * While this is null, getAppConfig returns the parent config instead of a region config.
     */
    private Region selectedRegion;
    private boolean initialized = false;
    /**
     * Set only from the secondary config; it stays false when no secondary config is downloaded.
     */
    private boolean shouldForceFtue = false;
    /**
     * Stays null until initialize runs, so removeListener must not be called before then.
     */
    private Disposable loadSubscription;
    /**
     * Defaults to when the class was loaded unless setInitializeStartTime is called.
     * initializeTime adds the span on every finishInitialization call, so a fallback run adds a
     * second span.
     */
    private long initializeStartTime = System.currentTimeMillis();
    private long initializeTime;

    private AppConfigListener listener;

    private AppConfigManager() {
    }

    /**
     * Requires a non-null parentAppConfig. When no secondary config is downloaded, nothing on the
     * parent changes.
     */
    private void applySecondaryConfig() {
        SecondaryAppConfig secondaryAppConfig = SecondaryConfigLoader.downloadSecondaryAppConfig(parentAppConfig.app.id);
        if (secondaryAppConfig == null) {
            return;
        }
        shouldForceFtue = secondaryAppConfig.forceFtue;

        // Sections are only added when no regions are configured
        boolean secondarySectionsEnabled = true;
        List<Region> regions = parentAppConfig.regions;
        if (regions != null && !regions.isEmpty()) {
            secondarySectionsEnabled = false;
        }
        if (secondarySectionsEnabled) {
            if (secondaryAppConfig.sections != null && secondaryAppConfig.sections.size() > 0) {
                // For example, with 5 parent sections, a section with index 2 is inserted at slot
                // 3 and one with index 9 is appended at slot 5.
                for (Section section : secondaryAppConfig.sections) {
                    section.postInitialize();
                    // Secondary sections go at the front when their home page index is 0,
                    // otherwise one slot past that index, or last when that is past the end; each
                    // add shifts the sections after it, so insertion order affects where later
                    // sections land.
                    parentAppConfig.sections.add(section.getHomePageIndex() == 0 ? 0 : Math.min(section.getHomePageIndex() + 1, parentAppConfig.sections.size()), section);
                }
            }
        }

        // Live Streams
        if (secondaryAppConfig.liveStreams != null && !secondaryAppConfig.liveStreams.isEmpty()) {
            // Secondary lists replace the parent's lists as a whole rather than merging, and only
            // when they are non-empty.
            parentAppConfig.liveStreams = secondaryAppConfig.liveStreams;
        }

        // FTUE Customizations
        if (secondaryAppConfig.ftueCustomizations != null && !secondaryAppConfig.ftueCustomizations.isEmpty()) {
            parentAppConfig.ftueCustomizations = secondaryAppConfig.ftueCustomizations;
        }

        // A secondary customization is taken only when its isValid check passes; otherwise the
        // parent keeps its own.
        if (secondaryAppConfig.customization != null && secondaryAppConfig.customization.isValid()) {
            parentAppConfig.customization = secondaryAppConfig.customization;
        }
    }

    /**
     * Runs last in each load chain, so the flag lands on whichever parent object the earlier steps
     * left in place.
     */
    private void applyAbrSetting() {
        if (null != parentAppConfig) {
            parentAppConfig.abrStreamingEnabled = StreamingSettings.isAbrStreamingEnabled(parentAppConfig.app.id);
        }
    }

    /**
     * Maps the resource value, ignoring case, to the environment key given to ApiClients: "dsys1"
     * gives "ams_dsys", "dua1" gives "amd_dua", and any other value gives "ams_prod". Values other
     * than "prod" are logged first.
     */
    private String getAmsEnvironment() {
        String environment = App.getContext().getString(R.string.frn_ams_environment);
        if (environment.equalsIgnoreCase("dsys1")) {
            return "ams_dsys";
        } else if (environment.equalsIgnoreCase("dua1")) {
            return "amd_dua";
        } else if (!environment.equalsIgnoreCase("prod")) {
            Log.i(TAG, String.format("frn_ams_environment is set to an invalid value, \"%s\". Falling back to \"prod\".", environment));
        }
        return "ams_prod";
    }


    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * Reads the parent config and then each region's config from storage, skipping regions that
     * yield null. Entries are added to the existing map rather than replacing it. The final pref
     * write decides which path the next initialize call takes.
     */
    private void loadAppConfig() {
        parentAppConfig = readLocalAppConfig(App.getContext().getString(R.string.frn_ams_app_id));
        if (parentAppConfig != null) {
            parentAppConfig.postInitialize();

            if (parentAppConfig.regions != null && !parentAppConfig.regions.isEmpty()) {
                for (Region region : parentAppConfig.regions) {
                    AppConfig regionAppConfig = readLocalAppConfig(region.appId);
                    if (regionAppConfig != null) {
                        regionAppConfig.postInitialize();
                        regionAppConfigs.put(region, regionAppConfig);
                    }
                }
            }
        }

        Prefs.setPref("server_app_config", isAmsEnabled());
    }

    /**
     * Requires a non-null parentAppConfig. For each region, a freshly parsed server config wins.
     * After a 304, another status, an empty body or a parse error, it falls back to the config in
     * memory and then to the local file. A network IOException drops the region. The
     * IllegalStateException for empty ids is not caught and reaches the Rx error handler.
     */
    private void loadRegionConfigs() {
        if (parentAppConfig.regions != null && !parentAppConfig.regions.isEmpty()) {
            HashMap<Region, AppConfig> eligibleRegionAppConfigs = new HashMap<>();
            List<Region> ineligibleRegions = new ArrayList<>();

            for (Region region : parentAppConfig.regions) {
                try {
                    org.apache.commons.lang3.tuple.Triple<Boolean, Boolean, AppConfig> result = this.fetchServerAppConfig(region.appId);
                    boolean newConfig = result.getMiddle();
                    AppConfig config = result.getRight();

                    if (newConfig && config != null) {
                        config.postInitialize();

                        eligibleRegionAppConfigs.put(region, config);

                    } else {
                        // Fetch local config as a backup.
                        config = regionAppConfigs.get(region);

                        if (config == null) {
                            config = readLocalAppConfig(region.appId);
                            if (config != null) {
                                config.postInitialize();
                            }
                        }
                        if (config != null) {
                            eligibleRegionAppConfigs.put(region, config);
                        }
                    }
                } catch (IOException exception) {
                    Log.e("Config API Error", exception.getLocalizedMessage());
                    // Region not available
                    ineligibleRegions.add(region);
                }
            }

            // Filter out ineligible regions
            for (Region ineligibleRegion : ineligibleRegions) {
                // Removal waits until after the loop because changing the list inside the for-each
                // over it would break that iteration.
                parentAppConfig.regions.remove(ineligibleRegion);
            }

            // Regions that were kept in the list but had no config anywhere end up with no map
            // entry, so getRegionConfig returns null for them.
            regionAppConfigs = eligibleRegionAppConfigs;
        }

    }

    /**
     * Sends a conditional request and returns (handled, newConfig, config). A 200 with a body
     * gives (true, true, parsed). A 304 or any other status gives (true, false, null). A read,
     * parse or save error gives (false, false, null). A network failure throws IOException from
     * execute.
     */
    private org.apache.commons.lang3.tuple.Triple<Boolean, Boolean, AppConfig> fetchServerAppConfig(String appId) throws
            IOException {
        String appConfigId = App.getContext().getString(R.string.frn_ams_config_id);

        // This is an unchecked exception, so callers that catch only IOException do not catch it.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appConfigId)) {
            throw new IllegalStateException("AMS app id or config id was empty or null. " +
                    "Check the value of the frn_ams_app_id and frn_ams_config_id string " +
                    "resources.");
        }

        // The ETag key includes the app id, so the parent and each region keep separate ETags. On
        // the first request the ETag is empty.
        final String PREF_E_TAG = String.format("app_config_e_tag_%s", appId);
        String eTag = Prefs.getPref(PREF_E_TAG, "");

        ParseApi api = ApiClients.getClient(getAmsEnvironment(), 3).create(ParseApi
                .class);

        Response<ResponseBody> response;
        // Debug builds pass the current time as an extra request parameter.
        if (AppInfo.isDebugFeaturesEnabled()) {
            response = api.getAppConfig(eTag, appConfigId, "application/json",
                    appId, AppInfo.getFrameworkVersion(), String.valueOf(System.currentTimeMillis()))
                    .execute();
        } else {
            response = api.getAppConfig(eTag, appConfigId, "application/json", appId,
                    AppInfo.getFrameworkVersion()).execute();
        }
        boolean success = false;
        boolean newConfig = false;
        AppConfig config = null;

        if (response.isSuccess()) {
            InputStream inputStream = null;
            ByteArrayOutputStream buffer = null;
            ByteArrayInputStream parseInput = null;
            ByteArrayInputStream saveInput = null;
            try {
                inputStream = response.body().byteStream();
                if (inputStream != null) {
                    buffer = new ByteArrayOutputStream();

                    IOUtils.copy(inputStream, buffer);
                    // The body is buffered once into bytes because the response stream can be read
                    // only once. Parsing and saving each get their own stream over the same bytes.
                    final byte[] downloadedConfig = buffer.toByteArray();

                    parseInput = new ByteArrayInputStream(downloadedConfig);
                    String jsonConfig = IOUtils.toString(parseInput);
                    config = new Gson().fromJson(jsonConfig, AppConfig.class);

                    saveInput = new ByteArrayInputStream(downloadedConfig);
                    // Saving comes before the ETag is stored, so an ETag is recorded only for a
                    // body that was written to disk.
                    saveDownloadedAppConfig(appId, saveInput);

                    Prefs.setPref(PREF_E_TAG, response.headers().get("etag"));
                    Prefs.setPref("server_app_config", isAmsEnabled());

                    newConfig = true;
                }
                // Also reached when the body stream is null, which reports the request as handled
                // with no new config.
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "Error reading server app config ", e);
                config = null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (parseInput != null) {
                        parseInput.close();
                    }
                    if (saveInput != null) {
                        saveInput.close();
                    }
                    if (buffer != null) {
                        buffer.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error closing app config input stream", e);
                }
            }
        } else {
            // Non-2xx replies count as handled so the caller does not fall back. A 304 is the
            // expected reply when the ETag matches, and callers keep the config they already have.
            int responseCode = response.code();
            success = true;

            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Log.i(TAG, "Server app config has not been changed from latest download");
            } else {
                Log.i(TAG, "Unexpected response code in requesting app config, response code: " +
                        String.valueOf(responseCode));
            }
        }

        // First: request handled, second: a new config was downloaded, third: the parsed config
        return org.apache.commons.lang3.tuple.Triple.of(success, newConfig, config);
    }

    /**
     * Prefers the downloaded copy in app storage, then the asset config_<appId>.json, then the
     * shared config.json. It returns null on IOException. Gson syntax errors are runtime
     * exceptions and reach the caller.
     */
    private AppConfig readLocalAppConfig(String appId) {
        AppConfig config = null;
        InputStream inputStream = null;
        try {

            final String FILE_KEY = String.format("downloaded_app_config_%s.json", appId);
            if (App.getContext().getFileStreamPath(FILE_KEY).exists()) {
                inputStream = App.getContext().openFileInput(FILE_KEY);
            } else {
                List<String> assetNames = Arrays.asList(App.getContext().getResources()
                        .getAssets().list(""));
                String configFile = String.format("config_%s.json", appId);
                Log.i(TAG, "Region config doesn't exist, attempting to download local app " +
                        "config from: " + configFile);

                // For example, for app id "abc" with no config_abc.json among the root asset
                // names, the shared config.json is opened.
                if (!assetNames.contains(configFile)) {
                    configFile = "config.json";
                }
                inputStream = App.getContext().getResources().getAssets().open(configFile);
            }

            // log
            Log.i(TAG, "Attempting to open inputStream at " + App.getContext()
                    .getPackageResourcePath());
            Log.i(TAG, "App.getContext(): " + App.getContext());
            Log.i(TAG, "App.getContext().getResources(): " + App.getContext().getResources());
            Log.i(TAG, "App.getContext().getResources().getAssets(): " + App.getContext()
                    .getResources().getAssets());

            if (inputStream != null) {
                String json = IOUtils.toString(inputStream);
                return new Gson().fromJson(json, AppConfig.class);
            } else {
                Log.e(TAG, "Warning: readLocalAppConfig inputStream is NULL for appId " + appId);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading json config file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing inputStream of json config file", e);
                }
            }
        }
        // Reached only on a failure path, since a successful parse returns earlier; config is
        // still null here.
        return config;
    }

    /**
     * Write errors are logged, the partial file is deleted and the error is rethrown, so the
     * caller stores no ETag for it.
     */
    private void saveDownloadedAppConfig(String appId, InputStream inputStream) throws
            IOException {
        // Uses the same file name that readLocalAppConfig checks first, so a saved download takes
        // precedence over the bundled assets on later local reads. MODE_PRIVATE overwrites any
        // earlier copy.
        final String FILE_KEY = String.format("downloaded_app_config_%s.json", appId);

        OutputStream outputStream = App.getContext().openFileOutput(FILE_KEY, Context
                .MODE_PRIVATE);

        try {
            int chunkSize = 4096;
            int chunksRead;
            byte[] buffer = new byte[chunkSize];
            // Copies in 4096-byte chunks until read returns -1, writing only the count actually
            // read each time.
            while ((chunksRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, chunksRead);
            }
            outputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, "Error in reading/writing app config file", e);
            App.getContext().deleteFile(FILE_KEY);
            throw e;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error in closing output", e);
            }
        }
    }

    /**
     * This resource value is what both load paths copy into the "server_app_config" pref.
     */
    private boolean isAmsEnabled() {
        boolean result = App.getContext().getResources().getBoolean(R.bool.frn_ams_enabled);

        Log.i(TAG, "frn_ams_enabled res value: " + result);
        return result;
    }

    /**
     * On success with regions, restores the region whose appId matches the saved "selected_region"
     * pref; the loop keeps the last match. Otherwise it takes the first region. For example, saved
     * "r2" with regions r1 and r2 picks r2, and an empty pref picks r1. A success call requires a
     * non-null parentAppConfig.
     */
    private void finishInitialization(boolean success) {
        initialized = success;
        initializeTime += (System.currentTimeMillis() - initializeStartTime);

        if (success && parentAppConfig.regions != null && !parentAppConfig.regions.isEmpty()) {

            String preSelectedRegionId = Prefs.getPref("selected_region", "");
            Region preSelectedRegion = null;

            for (Region r : parentAppConfig.regions) {
                if (r.appId.equals(preSelectedRegionId)) {
                    preSelectedRegion = r;
                }
            }

            if (preSelectedRegion == null) {
                preSelectedRegion = parentAppConfig.regions.get(0);
            }

            selectRegion(preSelectedRegion);
            // Passing false also re-runs the severe-weather push unsubscribe and subscribe steps.
            makeSelectedRegionDefault(false);
        }
    }

    /**
     * If an earlier run already initialized, it keeps that config and reports no new config.
     * Otherwise it retries with forceLocal, whose chain still fetches region configs from the
     * server.
     */
    private void fallbackInitialize() {
        if (initialized) {
            listener.onInitialized(false);
        } else {
            initialize(true, listener);
        }
    }

    /**
     * With regions, it applies the change to each region config that was loaded; without regions,
     * it applies it to the parent.
     */
    public void addMyLocation() {
        if (parentAppConfig.regions != null && !parentAppConfig.regions.isEmpty()) {
            for (Region region : parentAppConfig.regions) {
                AppConfig regionConfig = regionAppConfigs.get(region);
                if (regionConfig != null) {
                    regionConfig.addMyLocation();
                }
            }
        } else {
            parentAppConfig.addMyLocation();
        }
    }

    /**
     * True for an empty list too; only a null list counts as unavailable.
     */
    public boolean areRegionsAvailable() {
        return parentAppConfig.regions != null;
    }

    public AppConfig getAppConfig() {
        if (selectedRegion == null) {
            return parentAppConfig;
        }
        // Can return null when the selected region ended up without a config entry.
        return regionAppConfigs.get(selectedRegion);
    }

    public Region getDefaultRegion() {
        return defaultRegion;
    }

    public long getInitializeTime() {
        return initializeTime;
    }

    public AppConfig getParentAppConfig() {
        return parentAppConfig;
    }

    /**
     * Returns the first customization flagged as a push prompt, or a new default instance, so the
     * result is never null.
     */
    public FtueCustomization getPushNotificationPrompt() {
        List<FtueCustomization> ftueCustomizations = parentAppConfig.getFTUECustomizations();

        for (FtueCustomization ftueCustomization : ftueCustomizations) {
            if (ftueCustomization.isPushNotificationPrompt()) {
                return ftueCustomization;
            }
        }

        return new FtueCustomization();
    }

    /**
     * With regions, collects the tags of every region config. Without regions, it uses the current
     * config's tags. Null configs or tag lists add nothing.
     */
    public List<PushConfig.SegmentTag> getPushSegmentationTags() {
        List<PushConfig.SegmentTag> segmentTags = new ArrayList<>();
        List<Region> regions = getRegions();

        if (regions != null && !regions.isEmpty()) {
            for (Region region : regions) {
                AppConfig regionAppConfig = getRegionConfig(region);

                if (regionAppConfig.pushConfig != null) {
                    if (regionAppConfig.pushConfig.segmentTags != null) {
                        segmentTags.addAll(regionAppConfig.pushConfig.segmentTags);
                    }
                }
            }
        } else {
            PushConfig pushConfig = getAppConfig().pushConfig;
            if (pushConfig != null) {
                List<PushConfig.SegmentTag> tags = pushConfig.segmentTags;
                if (tags != null) {
                    segmentTags.addAll(tags);
                }
            }
        }

        return segmentTags;
    }

    public List<AppConfig> getRegionAppConfigs() {
        // Returns a copy, so callers cannot change the map. Its order follows the HashMap, not the
        // regions list.
        return new ArrayList<>(regionAppConfigs.values());
    }

    public AppConfig getRegionConfig(Region region) {
        return regionAppConfigs.get(region);
    }

    public FtueCustomization getRegionalizationPrompt() {
        List<FtueCustomization> ftueCustomizations = parentAppConfig
                .getFTUECustomizations();

        for (FtueCustomization ftueCustomization : ftueCustomizations) {
            if (ftueCustomization.isRegionalizationPrompt()) {
                return ftueCustomization;
            }
        }

        return new FtueCustomization();
    }

    public List<Region> getRegions() {
        return parentAppConfig.regions;
    }

    public Region getSelectedRegion() {
        return selectedRegion;
    }

    public boolean getShouldForceFTUE() {
        return shouldForceFtue;
    }

    /**
     * Takes the server path unless the stored pref is false.
     */
    public void initialize(AppConfigListener listener) {
        initialize(false, listener);
    }

    /**
     * Runs synchronously on the caller's thread, with no server fetch, secondary config or
     * listener callback. Any exception ends in finishInitialization(false).
     */
    public void initializeLocally() {
        Log.i(TAG, "Initializing AppConfigManager locally");

        try {
            loadAppConfig();
            finishInitialization(true);
        } catch (Exception e) {
            Log.e(TAG, "Error initialization app config locally");
            finishInitialization(false);
        }
    }

    public boolean initialized() {
        return initialized;
    }

    public void makeSelectedRegionDefault() {
        makeSelectedRegionDefault(false);
    }

    public void removeListener() {
        // Disposing stops a pending load, so no listener callback arrives afterwards.
        loadSubscription.dispose();
    }

    public void selectRegion(Region region) {
        // Only sets the field; the choice is persisted when makeSelectedRegionDefault runs.
        selectedRegion = region;
    }

    public void setInitializeStartTime(long milliseconds) {
        initializeStartTime = milliseconds;
    }

    /**
     * Both chains run load, region configs, secondary config and ABR in that order on an io
     * thread. The listener is therefore called off the caller's thread. The listener field is
     * overwritten on each call, and fallbackInitialize reuses it.
     */
    @SuppressLint("CheckResult")
    public void initialize(boolean forceLocal, AppConfigListener listener) {
        this.listener = listener;
        final boolean serverAppConfigEnabled = Prefs.getPref("server_app_config", false);

        Log.i(TAG, "Using preference, Server app config is enabled? "
                + serverAppConfigEnabled);
        if (forceLocal || !serverAppConfigEnabled) {
            Log.i(TAG, "Read app config from local(default)/existed server backup json file");

            // Server config disabled or local read forced: read config from file
            loadSubscription = io.reactivex.Observable.fromCallable(() -> {
                // When already initialized, the loaded config is kept and the pair (success,
                // newConfig) reports no new config.
                if (!initialized) {
                    loadAppConfig();
                    return Pair.create(true, true);
                } else {
                    return Pair.create(true, false);
                }
            }).doOnNext(pair -> {
                loadRegionConfigs();
            }).doOnNext(pair -> {
                applySecondaryConfig();
            }).doOnNext(pair -> {
                applyAbrSetting();
            }).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                    pair -> {
                        boolean success = pair.first;
                        boolean newConfig = pair.second;

                        finishInitialization(success);
                        this.listener.onInitialized(newConfig);
                    },
                    throwable -> {
                        Log.e(TAG, "Error in reading local app config", throwable);
                        finishInitialization(false);
                        // Only the local path reports failure to the listener; server path errors
                        // go to fallbackInitialize instead.
                        this.listener.onInitializationFailed(throwable.getMessage());
                    });

        } else {
            Log.i(TAG, "Read app config from downloaded json file");
            String appId = App.getContext().getString(R.string.frn_ams_app_id);

            loadSubscription = io.reactivex.Observable.fromCallable(() -> fetchServerAppConfig(appId))
                    .doOnNext(result -> {
                        boolean newConfig = result.getMiddle();
                        AppConfig config = result.getRight();

                        // The parent is replaced only when a fresh config was parsed. If nothing
                        // new arrived and no parent is in memory, loadRegionConfigs throws on the
                        // null parent and the error handler falls back to a local read.
                        if (newConfig && config != null) {
                            parentAppConfig = config;
                            parentAppConfig.postInitialize();
                        }
                    })
                    .doOnNext(result -> {
                        loadRegionConfigs();
                    })
                    .doOnNext(result -> {
                        applySecondaryConfig();
                    })
                    .doOnNext(result -> {
                        applyAbrSetting();
                    })
                    .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(
                            result -> {
                                boolean success = result.getLeft();
                                boolean newConfig = result.getMiddle();

                                // A false flag means reading, parsing or saving the body failed.
                                if (success) {
                                    finishInitialization(true);
                                    this.listener.onInitialized(newConfig);
                                } else {
                                    // Fallback in case of error
                                    fallbackInitialize();
                                }
                            },
                            throwable -> {
                                Log.e(AppConfigManager.TAG, "Error in reading server app config",
                                        throwable);
                                // Catches network IOExceptions and the empty-id
                                // IllegalStateException, as well as errors from the later steps.
                                fallbackInitialize();
                            });
        }
    }

    /**
     * Without the isLocal flag, it first unsubscribes severe-weather push when no
     * "selected_location" pref exists, and it subscribes again at the end. With the flag, it
     * re-registers the push segmentation tags instead. The default region's appId is stored under
     * "selected_region", which finishInitialization reads back.
     */
    public void makeSelectedRegionDefault(boolean isLocal) {
        if (!isLocal && !Prefs.exists("selected_location")) {
            WeatherPushSubscriptions.unSubscribeSevereWeatherPush(false);
        }

        defaultRegion = selectedRegion;
        if (defaultRegion != null) {
            Prefs.setPref("selected_region", defaultRegion.appId);
        }

        if (isLocal) {
            PushManager pushManager = PushManager.getInstance(App
                    .getContext());
            pushManager.registerPushSegmentationTags(pushManager.getDefaultProvider());
        }

        if (!isLocal) {
            WeatherPushSubscriptions.subscribeSevereWeatherPush();
        }
    }

    /**
     * onInitialized gets whether a new config was loaded. onInitializationFailed is called only
     * from the local path's error handler.
     */
    public interface AppConfigListener {
        void onInitialized(boolean newConfig);

        void onInitializationFailed(String message);
    }
}
