/*
 * Static helpers that each assign one dependency (event bus, diaries provider or auth session)
 * straight into a DiaryActivity's package-private field, with no null or order checks.
 */
package com.galmelor.ski.app.view.diary;

import event.EventBus;

import app.remote2.AuthSession;
import app.remote2.DiariesProvider;

public final class DiaryActivityInjector {

	public static void injectEventBus(DiaryActivity instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
	public static void injectDiariesProvider(DiaryActivity instance, DiariesProvider apiService) {
		instance.apiService = apiService;
	}
	public static void injectAuthSession(DiaryActivity instance, AuthSession session) {
		instance.session = session;
	}
}
