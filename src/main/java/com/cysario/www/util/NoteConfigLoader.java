/*
 * Supplies note body-mark presets and paired Chinese/English note text settings, preferring JSON
 * cached in preferences and otherwise parsing bundled default XML. The get methods deserialize the
 * cache with Gson and fall back to the load methods when it is empty or deserializing throws. The
 * load methods store successful parses back as JSON, so later get calls skip the XML.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.bean.Note.NoteBodyMark;
import com.cysario.www.bean.Note.NoteTextMarkInof;
import com.cysario.www.bean.Note.NoteTextMarkInof.NoteTextMarkItem;
import com.cysario.www.imageengine.ImageConfigReader;
import com.cysario.www.imageengine.XmlDomParser;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.InputStream;

public class NoteConfigLoader {

	public static NoteBodyMark getNoteBodyMark() {
		try {
			// A null or empty string means nothing is cached yet.
			String markPreset = PreferenceUtils.getBodyMarkString();
			if (!TextUtils.isEmpty(markPreset)) {
				Gson gson = new Gson();
				return gson.fromJson(markPreset, NoteBodyMark.class);
			}
			return loadDefaultNoteBodyMark();
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached when the cached JSON is malformed; a successful reload overwrites it.
			try {
				return loadDefaultNoteBodyMark();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return null;
	}

	public static NoteBodyMark loadDefaultNoteBodyMark() {

		NoteBodyMark noteBodyMark = null;
		try {
			noteBodyMark = XmlDomParser.loadNoteBody("Note/MarkPreset.xml");
			PreferenceUtils.setBodyMarkString(new Gson().toJson(noteBodyMark));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noteBodyMark;
	}

	public static NoteTextMarkInof getNoteTextMarkInfo() {
		try {
			String noteText = PreferenceUtils.getNoteTextString();
			if (!TextUtils.isEmpty(noteText)) {
				Gson gson = new Gson();
				return gson.fromJson(noteText, NoteTextMarkInof.class);
			}

			return loadDefaultNoteTextMarkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return loadDefaultNoteTextMarkInfo();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return null;
	}

	public static NoteTextMarkInof loadDefaultNoteTextMarkInfo() {
		// Created up front, so a failed asset read still returns an object with neither language
		// item set.
		NoteTextMarkInof textMarkInfo = new NoteTextMarkInof();
		try {

			InputStream in = MyApplication.getAppContext()
					.getAssets()
					.open("Note/NoteTextConfig_Default_ZH.xml");
			NoteTextMarkItem textMarkItemZh = ImageConfigReader
					.parseNoteTextMarkItemXml(in);
			InputStream in2 = MyApplication.getAppContext()
					.getAssets()
					.open("Note/NoteTextConfig_Default_EN.xml");
			NoteTextMarkItem textMarkItemEn = ImageConfigReader
					.parseNoteTextMarkItemXml(in2);
			textMarkInfo.setTextMarkItem_zh(textMarkItemZh);
			textMarkInfo.setTextMarkItem_en(textMarkItemEn);
			// Reached only after both assets parse, so the cache never holds a half-filled pair.
			PreferenceUtils.setNoteTextString(new Gson().toJson(textMarkInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return textMarkInfo;
	}
}
