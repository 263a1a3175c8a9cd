/*
 * Raises a window's screen brightness to at least 0.85 and later puts back the level it replaced,
 * and separately turns the keep-screen-on flag on and off. brightnessUp and brightnessDown share
 * the window, needRestore and oldBrightness, so they are meant to be called as a pair. A raise
 * arms a single restore, and brightnessDown applies the saved level and disarms it. acquireLock
 * and releaseLock touch only the window flag and never the brightness state.
 */
package com.alipay.android.phone.offlinepay.manager;

import android.view.Window;
import android.view.WindowManager;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = "核身", BundleName = "android-phone-securitycommon-offlinepay")
public class BrightnessManager {
    // Hot-patch hook; when set, calls may be handled by a patch instead
    public static ChangeQuickRedirect changeQuickRedirect;
    Window window;
    /**
     * True only between a brightnessUp that actually raised the level and the brightnessDown that
     * restores it.
     */
    boolean needRestore;
    /**
     * Level captured before the first raise of a pair; brightnessDown writes it back.
     */
    float oldBrightness;

    public BrightnessManager(Window window) {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{
                    window
            });
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.window = window;
    }

    public void acquireLock() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported) {
                return;
            }
        }
        if (this.window != null) {
            // Keeps the screen on; releaseLock clears the same flag. A null window
            // makes both a no-op.
            this.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void releaseLock() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(this, changeQuickRedirect, "4", void.class).isSupported) {
                return;
            }
        }
        if (this.window != null) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void brightnessUp() {
        if (changeQuickRedirect != null) {

            if (PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
                return;
            }
        }

        WindowManager.LayoutParams attributes = this.window.getAttributes();
        // While a raise is armed, the level saved before it stays the one to restore.
        if (!this.needRestore) {
            this.oldBrightness = attributes.screenBrightness;
        }
        // Example: a saved -1, the window default that defers to the system setting, is below
        // 0.85, so the window is set to 0.85 and later restored to -1. A saved 0.9 changes nothing
        // and leaves needRestore false, so brightnessDown is then a no-op.
        if (this.oldBrightness < 0.85F) {
            this.needRestore = true;
            attributes.screenBrightness = 0.85F;
            this.window.setAttributes(attributes);
        }

    }

    public void brightnessDown() {
        if (changeQuickRedirect != null) {

            if (PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
                return;
            }
        }

        // The flag is cleared before writing, so a second brightnessDown without a new raise does
        // nothing.
        if (this.needRestore) {
            this.needRestore = false;
            WindowManager.LayoutParams attributes = this.window.getAttributes();
            attributes.screenBrightness = this.oldBrightness;
            this.window.setAttributes(attributes);
        }

    }
}
