package emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * Builds the emoji configuration from the device's emoji font provider, or answers null when the
 * device has none.
 */
public final class DefaultConfigFactory {
    static final String LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT";

    private DefaultConfigFactory() {
    }

    public static FontRequestEmojiCompatConfig create(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent(LOAD_EMOJI_FONT), 0)) {
            ProviderInfo provider = info.providerInfo;
            // Only a system app may supply the font every emoji is drawn with.
            if (provider != null && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new FontRequestEmojiCompatConfig(context, provider.authority);
            }
        }
        return null;
    }
}
