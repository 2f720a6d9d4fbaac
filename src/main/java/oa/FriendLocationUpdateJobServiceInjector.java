package oa;

import app.remote.RemoteDataSource;
import app.remote2.FriendSync;
import com.galmelor.ski.app.jobs.FriendLocationUpdateJobService;

/**
 * Writes the component's objects into FriendLocationUpdateJobService's fields, one static method per binding.
 */
public final class FriendLocationUpdateJobServiceInjector {
  public static void injectRemoteDataSource(FriendLocationUpdateJobService instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectFriendSync(FriendLocationUpdateJobService instance, FriendSync friendService) {
    instance.friendService = friendService;
  }
}
