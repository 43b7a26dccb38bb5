/*
 * Fetches app type lists 1 and 2 through AppApiClient, and both fetches finish before any caching
 * starts. Each non-empty list is then cached under its own type number. A null or empty result
 * leaves that type's cache untouched. The owning service is stopped at the end.
 */
package cn.brirovo.service;

import android.content.Context;

import cn.brirovo.utils.AppApiClient;

import java.util.List;

final class TypeInfoLoadTask implements Runnable {
  final UpdateTypeInfoService service;

    TypeInfoLoadTask(UpdateTypeInfoService service) {
       this.service = service;
    }

    @Override
    public final void run() {
       AppApiClient utils = AppApiClient.getInstance();
       Context context = service.getApplicationContext();
       List gameList = utils.getAppTypes(1);
       AppApiClient utils1 = AppApiClient.getInstance();

       Context context1 = service.getApplicationContext();
       List normallist = utils1.getAppTypes(2);
       if(gameList != null && gameList.size() > 0) {
          AppApiClient utils3 = AppApiClient.getInstance();
          utils3.cacheAppList(service.getApplicationContext(), gameList, 1);
       }

       if(normallist != null && normallist.size() > 0) {
          AppApiClient utils2 = AppApiClient.getInstance();
          utils2.cacheAppList(service.getApplicationContext(), normallist, 2);
       }

       // The service stops after both fetches, whether or not either list was cached.
       this.service.stopSelf();
    }
}
