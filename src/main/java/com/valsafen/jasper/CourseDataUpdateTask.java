package com.valsafen.jasper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.valsafen.jasper.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;

/**
 * 更新本地已下载课时
 * 
 */
final class CourseDataUpdateTask extends AsyncTask {
	/**
	 * Updates lesson folders downloaded earlier to the current on-disk naming scheme, behind a
	 * progress dialog that cannot be cancelled.
	 */
	Context context;
	private ProgressDialog progressDialog;

	public CourseDataUpdateTask(Context cont) {
		context = cont;
	}

	/**
	 * Returns a message for the user; a missing valsafen folder counts as success because there
	 * is nothing to update.
	 */
	private String updateCourseData() {
		String duobeipath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/valsafen/";
		File valsafenDir = new File(duobeipath);
		if (valsafenDir.exists() == true) {
			// Only lowercase hex-named folders are visited, so other entries under valsafen are
			// never touched.
			File[] hexDirs = valsafenDir.listFiles(new HexDirFilter(this));
			// A folder that cannot be listed is not marked as updated, so it is tried again.
			if (hexDirs == null)
				return "已下载的课时数据更新失败\n您将无法使用过去下载的课时文件\n请您重新下载课程";
			for (int i = 0; i < hexDirs.length; i++) {
				String itemPath = hexDirs[i].getAbsolutePath() + "/";
				String category = hexDirs[i].getName();

				// The old playback.zip and merged json are deleted before renaming, so they never
				// take part in the rename pass.
				File zipFile = new File(itemPath + "playback.zip");
				if (zipFile.exists() == true) {
					zipFile.delete();
				}
				File coursePlanFile = new File(itemPath + "playback_mb.json.merge");
				if (coursePlanFile.exists() == true) {
					coursePlanFile.delete();
				}
				
				File[] jsonFiles = hexDirs[i].listFiles(new CacheFileFilter(this));
				for (int j = 0; j < jsonFiles.length; j++) {
					// Each matching file is renamed to the md5Sign of its folder name and file
					// name, so a name depends on the folder it sits in.
					jsonFiles[j].renameTo(new File(itemPath
							+ SecurityUtils.md5Sign(category,
									jsonFiles[j].getName())));
				}
			}

			// The marker file is created only after every folder has been handled; if it cannot be
			// created, the user is told that old downloads are unusable.
			File unlockFile = new File(duobeipath + ".DownloadUpdated");
			if (unlockFile.exists() == false) {
				try {
					if (unlockFile.createNewFile() == false)
						return "已下载的课时数据更新失败\n您将无法使用过去下载的课时文件\n请您重新下载课程";
				} catch (IOException e) {
					e.printStackTrace();
					return "已下载的课时数据更新失败\n您将无法使用过去下载的课时文件\n请您重新下载课程";
				}
			}

			return "已下载的课时数据更新成功";
		}

		return "已下载的课时数据更新成功";
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return updateCourseData();
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		// The dialog is built here on the UI thread so that doInBackground never touches views.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在更新本地课时数据信息");
		if (progressDialog.isShowing() == false) {
			progressDialog.show();
		}
	}
}
