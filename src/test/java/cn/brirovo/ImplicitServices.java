package cn.brirovo;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The app targets SDK 20 (manifest), where Android still takes the implicit service intents that the code sends
 * (action cn.brirovo.download.services.IDownloadService); Robolectric refuses them whatever the target.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ImplicitServices extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {
	}
}
