/*
 * A Quick Settings tile whose icon shows the current total network speed. While the tile is
 * listening, it receives NetworkDataEvent from the default EventBus, formats download plus upload
 * speed with the units read from preferences, and draws the result into a bitmap for the tile.
 * onStartListening must run before events have any effect, because it creates the renderer and
 * loads bitsMode and unit. Tapping the tile opens MainActivity and collapses the panel. Adding or
 * removing the tile records the choice in the "tile_service_enabled" preference.
 */
package com.brimeno.network.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.helper.SpeedIconDrawer;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.brimeno.network.view.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.N)
public class QSTileService extends TileService {

    /**
     * onCreate registers on this bus without checking first. EventBus throws when the same
     * subscriber registers twice, which is why onStartListening checks isRegistered before
     * registering.
     */
    public final EventBus eventBus = EventBus.getDefault();
    public SpeedIconDrawer renderer;
    public boolean bitsMode;
    /**
     * Static, so the last value loaded by any instance is shared by all instances.
     */
    public static String unit;
    public SharedPreferences prefs;

    @Override
    public void onClick() {
        super.onClick();
        try {
            Intent intent = new Intent(QSTileService.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAndCollapse(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    @Subscribe
    public void onEvent(NetworkDataEvent event) {

        // Events that arrive before the first onStartListening are dropped, because the renderer
        // is still null.
        if (renderer == null) {
            return;
        }

        // Example: download 1000 and upload 250 give 1250. That total is formatted into two
        // strings, which are passed to drawNewBitmap as sp[0] and sp[1].
        long speedBits = event.getDownloadSpeed() + event.getUploadSpeed();
        String[] sp = TrafficUtils.formatSpeedParts(speedBits, false, bitsMode, unit);

        Bitmap tmp = renderer.drawNewBitmap(sp[0], sp[1]);
        setTileIcon(tmp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        if (prefs == null) {
            prefs = BaseApplication.getPreferences();
        }

        loadSettings(prefs);

        // A new renderer is created each time listening starts, after the settings have been
        // reloaded.
        renderer = new SpeedIconDrawer(false);

        // The tile shows active only while NetworkService runs. Otherwise Utils.startNetworkService(true) is
        // called first and the tile shows inactive.
        if (Utils.isServiceRunning(this, NetworkService.class)) {

            updateTileState(true);

        } else {

            Utils.startNetworkService(true);
            updateTileState(false);
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();

        // While the panel is hidden the icon is not redrawn; onStartListening registers again when
        // it reopens.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // The preference is written before this same service is started when it is not already
        // running.
        BaseApplication.getPreferences().edit().putBoolean("tile_service_enabled", true).apply();

        if (!Utils.isServiceRunning(this, QSTileService.class)) {
            startService(new Intent(this, QSTileService.class));
        }
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        setTileIconResource(R.drawable.by);
        BaseApplication.getPreferences().edit().putBoolean("tile_service_enabled", false).apply();

        stopService(new Intent(this, QSTileService.class));
    }

    public final void updateTileState(boolean running) {
        Tile tile = getQsTile();

        // getQsTile can return null when the tile is not bound, in which case the state is left
        // unchanged.
        if (tile != null) {

            if (running) {
                tile.setState(Tile.STATE_ACTIVE);
            } else {
                tile.setState(Tile.STATE_INACTIVE);
            }

            tile.updateTile();
        }
    }

    public final void setTileIcon(Bitmap icon) {
        try {
            Tile tile = getQsTile();
            if (tile != null) {

                // Label and icon are set together and pushed with a single updateTile call. On an
                // exception the tile keeps its previous look.
                tile.setLabel(getString(R.string.cg));
                tile.setIcon(Icon.createWithBitmap(icon));
                tile.updateTile();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public final void loadSettings(SharedPreferences sp) {
        this.bitsMode = AppSettings.isSpeedInBits(sp);
        QSTileService.unit = AppSettings.getSpeedUnit(sp);
    }

    public final void setTileIconResource(int icon_id) {

        try {
            Tile tile = getQsTile();
            if (tile != null) {

                tile.setLabel(getString(R.string.cg));
                tile.setIcon(Icon.createWithResource(this, icon_id));
                tile.updateTile();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
