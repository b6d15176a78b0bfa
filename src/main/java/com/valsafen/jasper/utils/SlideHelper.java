/*
 * Reads a lesson's playback JSON to find where slides belong. getCurrentSlideIndex picks the slide
 * shown at a play position from the "presentationSlideChanged" events. getSlidePaths lists every
 * slide image in lesson order, using the local copy when it exists and the remote URL otherwise.
 * Local names are rebuilt exactly as PresentationDownloader saved them.
 */
package com.valsafen.jasper.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SlideHelper {

	/**
	 * Returns 0 when there is no JSON or there are no slide events, 999 when every slide event
	 * lies before playTime, and otherwise an index derived from the first event at or after
	 * playTime.
	 */
	public static int getCurrentSlideIndex(long startTimer, String json, int playTime) {
		int slideIndex = 0;
		boolean flag = false;
		boolean existSlides = false;

		if (json != null) {
			try {
				JSONObject playbackJson = new JSONObject(json);
				JSONArray events = playbackJson.getJSONArray("events");

				for (int i = 0; i < events.length(); i++) {
					JSONObject obj = (JSONObject) events.get(i);
					String type = obj.getString("type");
					if ("presentationSlideChanged".equals(type)) {
						existSlides = true;
						long recordTime = obj.getLong("recordTime");

						// The events are checked in order, and the first one whose recordTime
						// minus startTimer reaches playTime wins; earlier events are skipped.
						if (playTime <= recordTime - startTimer) {
							flag = true;

							String temp = obj.getString("arguments");
							if (temp.contains(",")) {
								// Takes the text after the first comma of the arguments and
								// subtracts 2. For example, an arguments string ending ",5]" gives
								// 3. With no comma the result stays 0, and because flag is already
								// true, a parse error also returns 0.
								slideIndex = Integer.parseInt(temp.substring(temp.indexOf(",") + 1).replace("]", ""))
										- 2;
								break;
							}

							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// slide events exist but none lies ahead of the play time
		if ((!flag) && (existSlides))
			slideIndex = 999;
		// 0 here also covers a JSON parse error, because the exception is caught above.
		return slideIndex;
	}

	/** A saved slide is named by its place in the lesson, counted on across presentations. */
	public static List getSlidePaths(String json, String roomid) throws JSONException {
		// The URLs are built the same way PresentationDownloader builds them, so remote fallbacks
		// point to the same images that were queued.
		String baseUrl = "http://backup-docs.example/picture/";
		List paths = new ArrayList();
		if (json != null) {
			JSONObject eventsJson = new JSONObject(json);

			JSONArray events = eventsJson.getJSONArray("events");

			for (int i = 0; i < events.length(); i++) {
				JSONObject obj = (JSONObject) events.get(i);
				String type = obj.getString("type");
				if ("presentationChanged".equals(type)) {
					JSONArray arguments = obj.getJSONArray("arguments");
					if (arguments.length() > 0) {
						JSONObject data = (JSONObject) arguments.get(0);

						if (!data.isNull("uuid")) {
							String uuid = data.getString("uuid");

							String targetUrl = baseUrl + uuid;
							// One path is added per slide, so paths.size() + 1 is the slide's
							// number across the whole lesson, the same number
							// PresentationDownloader's slideNumber produced. The local file is
							// found only if the download dir was valsafenDir + roomid + "/".
							int slideCount = data.getInt("slideCount");

							for (int j = 0; j < slideCount; j++)
								if (new File(AppConfig.valsafenDir
										+ roomid
										+ "/"
										+ SecurityUtils.md5Sign(roomid, "slide-" + (paths.size() + 1) + ".jpg")).exists())
									paths.add(AppConfig.valsafenDir
											+ roomid
											+ "/"
											+ SecurityUtils.md5Sign(roomid, "slide-" + (paths.size() + 1) + ".jpg"));
								else
									paths.add(targetUrl + "/slide-" + (j + 1) + ".jpg");
						} else {
							JSONArray slides = data.getJSONArray("slides");
							for (int j = 0; j < slides.length(); j++) {
								JSONObject slide = (JSONObject) slides.get(j);
								String url = slide.getString("url").substring(0,
										slide.getString("url").lastIndexOf("/"))
										.replace("http://docs.example/converted/", "http://backup-docs.example/picture/");
								// When no local copy exists, the remote name numbers from 1 within
								// this presentation.
								if (new File(AppConfig.valsafenDir
										+ roomid
										+ "/"
										+ SecurityUtils.md5Sign(roomid, "slide-" + (paths.size() + 1) + ".jpg")).exists())
									paths.add(AppConfig.valsafenDir
											+ roomid
											+ "/"
											+ SecurityUtils.md5Sign(roomid, "slide-" + (paths.size() + 1) + ".jpg"));
								else {
									paths.add(url + "/slide-" + (j + 1) + ".jpg");
								}
							}
						}
					}
				}
			}
		}
		return paths;
	}
}
