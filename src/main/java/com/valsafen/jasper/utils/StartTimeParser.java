/*
 * Pulls through an XML stream and returns the number in the first startTime element after an id
 * element whose text equals packageId. It returns 0 if none matches, and closes the stream only
 * when parsing finishes.
 */
package com.valsafen.jasper.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StartTimeParser {

	public static long getStartTime(InputStream is, String packageId) throws IOException, XmlPullParserException {

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");

		long startTime = 0;
		boolean valid = false;

		int event = pullParser.getEventType();

		// 如果xml没有结束，则进行往下执行
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {

				case XmlPullParser.START_DOCUMENT: // 文档开始
					break;
				case XmlPullParser.START_TAG: // 标签开始
					// nextText moves the parser to the end tag, and the loop then continues from
					// there.
					if ("id".equals(pullParser.getName()) && packageId.equals(pullParser.nextText())) {
						valid = true;
					} else if ("startTime".equals(pullParser.getName()) && valid) {
						startTime = Long.parseLong(pullParser.nextText());
						// The reset makes each matching id pair with only one startTime. If
						// several match, the last pair wins.
						valid = false;
					}
					break;
				default:
					break;
			}

			event = pullParser.next();
		}

		is.close();

		return startTime;
	}
}
