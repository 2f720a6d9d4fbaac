/*
 * Declares one operation that emits loaded diaries as an RxJava Observable.
 */
package app.remote2;

import rx.Observable;

import com.galmelor.ski.app.remote.ro.DiariesRo;

public interface DiariesProvider {

  Observable<DiariesRo> loadDiaries();
}
