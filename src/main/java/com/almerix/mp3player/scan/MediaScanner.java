/*
 * Collects audio tracks on a background thread. Which path it takes depends on mode. In the
 * file-system mode it walks the directory tree from rootPath and drops duplicate copies of files
 * it has already seen. It reads tags with jaudiotagger, or with JMAC for APE and MAC files, and
 * fills the shared songs list with AudioInfo records, writing any embedded lyrics and cover art to
 * files along the way. In the MediaStore mode it reads the system audio table instead. Both modes
 * end with one Handler message that carries the result list; the file walk also posts a progress
 * message for each directory it enters.
 */
package com.almerix.mp3player.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import davaguine.jmac.decoder.IAPEDecompress;
import davaguine.jmac.info.APEFileInfo;
import davaguine.jmac.info.APEHeader;
import davaguine.jmac.info.APEInfo;
import davaguine.jmac.info.APETag;
import davaguine.jmac.info.APETagField;
import davaguine.jmac.info.ID3Tag;
import davaguine.jmac.tools.JMACException;

import com.brinedor.music.player.R;
import com.brinedor.mobiledev.commonlibrary.library.util.FileCache;
import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.flac.metadatablock.MetadataBlockDataPicture;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.InvalidTagException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;

/**
 * Meant to run once through start(). All scan state lives on this thread; only the stopped flag is
 * written from other threads.
 */
public class MediaScanner extends Thread {
	public final String logTag = this.getClass().getSimpleName() + "---";
	/**
	 * Volatile, so a value set through setStopped on another thread is seen here. It is checked
	 * only when a directory is entered and after each MediaStore row. The remaining files of the
	 * directory being looped over are still scanned.
	 */
	private volatile boolean stopped = false;
	private String rootPath;
	/**
	 * Filled in scan order. It is read by isAlreadyScanned for duplicate checks and handed to the
	 * handler as the file-system result.
	 */
	private List<AudioInfo> songs;
	/**
	 * Minimum length in seconds. Zero turns off the length filter in the file scan.
	 */
	private int minDuration;
	/**
	 * Minimum size in bytes, compared with File.length().
	 */
	private int minSize;
	private Handler handler;
	private Context context;
	private int mode;// 1:MediaStore 2:File System

	/**
	 * Each total is raised by countByExtension once a file has passed its length filter.
	 */
	private int mp3Total, m4aTotal, aacTotal, flacTotal, oggTotal, wmaTotal, wavTotal, apeTotal, macTotal;
	/**
	 * Each scanned count is raised only when the file is really added to songs. A file that fails
	 * later, for example on an unparsable year, counts in the total but not here.
	 */
	private int mp3Scanned, m4aScanned, aacScanned, flacScanned, oggScanned, wmaScanned, wavScanned, apeScanned, macScanned;

	{
		mp3Total = m4aTotal = aacTotal = flacTotal = oggTotal = wmaTotal = wavTotal = 0;
		mp3Scanned = m4aScanned = aacScanned = flacScanned = oggScanned = wmaScanned = wavScanned = 0;
		apeScanned=0;
		apeTotal=0;
		macScanned=0;
		macTotal=0;

	}

	/**
	 * A null or empty limit string leaves that limit at 0. A non-numeric string throws
	 * NumberFormatException from this constructor.
	 */
	public MediaScanner(Context context, String rootPath, String minDuration, String minSize, Handler handler, int mode) {
		super();
		this.context = context;
		this.rootPath = rootPath;
		if (!TextUtils.isEmpty(minDuration)) {
			this.minDuration = Integer.parseInt(minDuration);
		}
		if (!TextUtils.isEmpty(minSize)) {
			this.minSize = Integer.parseInt(minSize);
		}
		this.mode = mode;
		this.handler = handler;
		songs = new ArrayList<>();
	}

	/**
	 * 设置为 true 时停止扫描
	 * @param stopped
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public void run() {
		// This thread was built without a Runnable target, so Thread.run does nothing here.
		super.run();
		if (mode == 2) {
			// An empty rootPath means no message is sent at all.
			if (!TextUtils.isEmpty(rootPath)) {
				scanDirectory(new File(rootPath));
				Message message = handler.obtainMessage();
				// scan finished
				message.what = 5667;
				// The live songs list is handed over; this thread does nothing more with it after
				// sending.
				message.obj = songs;

				// per-format counts: counted-added
				if (mode == 2) {
					Bundle bundle = new Bundle();
					HashMap map = new HashMap();
					StringBuilder mp3=new StringBuilder();
					// Each value is "total-scanned". For example, 12 mp3 files past the length
					// filter, of which 10 were added, gives "12-10".
					mp3.append(mp3Total).append("-").append(mp3Scanned);
					map.put("mp3", mp3.toString() );
					StringBuilder m4a=new StringBuilder();
					m4a.append(m4aTotal).append("-").append(m4aScanned);
					map.put("m4a", m4a.toString());
					StringBuilder aac=new StringBuilder();
					aac.append(aacTotal).append("-").append(aacScanned);
					map.put("aac", aac.toString() );
					StringBuilder flac=new StringBuilder();
					flac.append(flacTotal).append("-").append(flacScanned);
					map.put("flac", flac.toString());
					StringBuilder ogg=new StringBuilder();
					ogg.append(oggTotal).append("-").append(oggScanned);
					map.put("ogg", ogg.toString());
					StringBuilder wma=new StringBuilder();
					wma.append(wmaTotal).append("-").append(wmaScanned);
					map.put("wma", wma.toString());
					StringBuilder wav=new StringBuilder();
					wav.append(wavTotal).append("-").append(wavScanned);
					map.put("wav",wav.toString());
					StringBuilder ape=new StringBuilder();
					ape.append(apeTotal).append("-").append(apeScanned);
					map.put("ape",ape.toString());
					StringBuilder mac=new StringBuilder();
					mac.append(macTotal).append("-").append(macScanned);
					map.put("mac",mac.toString());
					bundle.putSerializable("event", map);
					message.setData(bundle);
				}
				handler.sendMessage(message);
			}
		} else if (mode == 1) {
			// The list is empty when the MediaStore query returns no cursor.
			List<AudioInfo> list = queryMediaStore(context);
			Message message = handler.obtainMessage();
			// scan finished
			message.what = 5667;
			// A fresh list is sent here, not songs, and there is no per-format bundle.
			message.obj = list;
			handler.sendMessage(message);
		}
	}

	// 扫描文件夹
	private void scanDirectory(File directory) {
		// After a stop, every pending recursive call returns at once, and run still posts whatever
		// has been collected so far.
		if(stopped)
			return;
		// 过滤系统目录
		if(directory.getPath().startsWith("/sys/")
				||directory.getPath().startsWith("/proc/")
				||directory.getPath().startsWith("/root/")
				||directory.getPath().startsWith("/config/")
				||directory.getPath().startsWith("/dev/")
				||directory.getPath().startsWith("/system/etc/")
				||directory.getPath().startsWith("/fstab/")
				||directory.getPath().startsWith("/init/")
				||directory.getPath().startsWith("/storage/emulated/legacy")
				// 过滤缓存目录
				||directory.getPath().contains("/.cache")
				||directory.getPath().contains("/cache")
				){

			// The contains checks match "/cache" anywhere in the path, so any directory whose name
			// starts with cache is also skipped, along with everything below it.
			return;
		}
		// listFiles returns null for an unreadable directory; such a directory, like an empty one,
		// is skipped silently.
		File[] filesAndDirs = directory.listFiles();
		if (filesAndDirs != null && filesAndDirs.length > 0) {
			// currently scanning directory
			handler.sendMessage(handler.obtainMessage(5668, directory.getPath()));
			for (File file : filesAndDirs) {
				if (file.isFile()) {
					// The duplicate check runs before the extension check, so it compares every
					// file against the songs already collected.
					if (isAlreadyScanned(file)){
						continue;
					}
					// Lowercased, so ".MP3" and ".Mp3" are handled like ".mp3".
					String fileName = file.getName().toLowerCase();
					if (fileName.endsWith(".mp3") || fileName.endsWith(".m4a")
							|| fileName.endsWith(".aac") || fileName.endsWith(".flac")
							|| fileName.endsWith(".ogg") || fileName.endsWith(".wma")
							|| fileName.endsWith(".wav")) {
						scanAudioFile(file);
					}else if ( fileName.endsWith(".ape") || fileName.endsWith(".mac") ) {
						scanApeFile(file);
					}
				} else if (file.isDirectory()) {
					// Depth-first recursion, so each directory's subtree finishes before its next
					// sibling starts.
					scanDirectory(file);
				}
			}
		}
	}

	/**
	 * Expects a lowercased name and raises at most one total; other extensions are ignored.
	 */
	private void countByExtension(String fileName){
		if (fileName.endsWith(".mp3")) {
			++mp3Total;
		} else if (fileName.endsWith(".m4a")) {
			++m4aTotal;
		} else if (fileName.endsWith(".aac")) {
			++aacTotal;
		} else if (fileName.endsWith(".flac")) {
			++flacTotal;
		} else if (fileName.endsWith(".ogg")) {
			++oggTotal;
		} else if (fileName.endsWith(".wma")) {
			++wmaTotal;
		} else if (fileName.endsWith(".wav")) {
			++wavTotal;
		} else 	if ( fileName.endsWith(".ape") ) {
			++apeTotal;
		} else if (fileName.endsWith(".mac")){
			++macTotal;
		}
	}

	// 扫描 APE / MAC 文件
	private boolean scanApeFile(File file) {
		// Returns true only when the file was added to songs.
		boolean isAPE=false;
		try {
			long size=file.length();
			if (size >= minSize) {
				AudioInfo audioInfo = new AudioInfo();
				audioInfo.setSize(String.valueOf(size));

				final String fileName = file.getName();
				// The name is known to end in .ape or .mac, so there is a dot to cut at.
				// "live.set.ape" gives "live.set".
				audioInfo.setTitle(fileName.substring(0, fileName.lastIndexOf(".")));
				audioInfo.setPath(file.getPath());

				davaguine.jmac.tools.File input = davaguine.jmac.tools.File.createFile(file.getPath(), "r");
				// When an ID3 tag is found, length comes from the APE header and metadata from the
				// 128-byte trailer. Otherwise JMAC's APEInfo supplies both length and the APE tag.
				if(ID3Tag.read(input)!=null){
					input.seek(0L);
					APEHeader header = new APEHeader(input);
					APEFileInfo fileInfo = new APEFileInfo();
					header.Analyze(fileInfo);
					input.close();
					// 时长（秒）：nLengthMS 是毫秒
					int length = fileInfo.nLengthMS / 1000;
					// Only include if requested duration
					if (length == 0 || minDuration > 0 && length < minDuration) {
						return isAPE;
					}
					// The length is cut to whole seconds, then stored in ms. 125900 ms gives 125 s
					// and is stored as "125000"; anything under 1000 ms gives 0 and is dropped.
					audioInfo.setDuration("" + length * 1000);
					countByExtension(fileName.toLowerCase());

					// readId3v1Tag switches to GBK when the title's first byte is above 160.
					readId3v1Tag(file, audioInfo, "US-ASCII");
				}else {
					input.seek(0L);
					// On this path the early return below closes input, while apeFile is closed
					// only after the tag has been read.
					APEInfo apeFile = IAPEDecompress.CreateAPEInfo(input);
					// 时长（秒）
					int length=apeFile.getApeInfoLengthMs()/1000;
					// Only include if requested duration
					if (length == 0 || minDuration > 0 && length < minDuration) {
						input.close();
						return isAPE;
					}
					audioInfo.setDuration("" + length * 1000);
					countByExtension(fileName.toLowerCase());
					applyTagFields(audioInfo, apeFile.getApeInfoTag());
					apeFile.close();
					input.close();
				}
				// Set only after every tag has been read, because a tag title may replace the
				// title but the path never changes.
				audioInfo.setPathHash(new HashUtil().hash(audioInfo.getPath()));
				audioInfo.setSourceType("SrcFromScan");

				Log.d(logTag, " ape  audio info " + audioInfo.toString());

				String fileName1 = file.getName().toLowerCase();
				// The file is added exactly once here, and this is what updates the "-scanned"
				// half of the per-format counts.
				if (fileName1.endsWith(".ape")) {++apeScanned;}
				else if (fileName1.endsWith(".mac")){++macScanned;}

				songs.add(audioInfo);
				isAPE=true;
			}
		}catch (final IOException e) {
			// Any failure drops the file without touching songs, but a total already counted
			// stays.
			e.printStackTrace();
			Log.e(logTag, e.toString());
		} catch (final ParseException e) {
			e.printStackTrace();
			Log.e(logTag, e.toString());
		}catch (JMACException ex) {
			ex.printStackTrace();
			Log.e(logTag, "JMACException  "+ex.toString());
		}

		return isAPE;
	}

	/**
	 * Unlike readAudioTags, Artist and Album fall back to the default strings when the field is
	 * missing altogether. A present but empty field is stored as empty.
	 */
	private void applyTagFields(AudioInfo audioInfo, APETag tag) throws IOException, ParseException {
		if (null!=tag) {

			// GetIsUTF8Text() 为真时按默认编码解码，否则按 GBK
			String defValue = context.getResources().getString(R.string.unknow_singer);
			APETagField field = tag.GetTagField("Artist");
			String buf = (field != null) ? (field.GetIsUTF8Text()) ? new String(field.GetFieldValue())  : new String(field.GetFieldValue(), "GBK") : defValue;
			audioInfo.setArtist(buf);

			defValue = context.getResources().getString(R.string.unknow_album);
			field = tag.GetTagField("Album");
			buf = (field != null) ? (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK") : defValue;
			audioInfo.setAlbum(buf);

			// Title is set before Lyrics, so the lyrics file is named after the tag title when
			// there is one.
			field = tag.GetTagField("Title");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				if (!TextUtils.isEmpty(buf)) {
					audioInfo.setTitle(buf);
				}
			}

			field = tag.GetTagField("Year");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				if (!TextUtils.isEmpty(buf)) {
					// A year that cannot be parsed throws ParseException, which leaves
					// applyTagFields; scanApeFile catches it and the file is not added.
					audioInfo.setYear(new SimpleDateFormat("yyyy").parse(buf));
				}
			}
			field = tag.GetTagField("Track");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				audioInfo.setTrack(buf);
			}

			field = tag.GetTagField("Genre");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				audioInfo.setGenre(buf);
			}
			field = tag.GetTagField("Comment");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				audioInfo.setComment(buf);
			}
			field = tag.GetTagField("Lyrics");
			if (field != null) {
				buf = (field.GetIsUTF8Text()) ? new String(field.GetFieldValue()) : new String(field.GetFieldValue(), "GBK");
				// The title becomes part of a path. isInsideDir rejects a title such as "../x"
				// that would resolve outside FotoLyrics.
				String lyricsDir = context.getCacheDir() + "/FotoLyrics";
				String filePath = lyricsDir + "/" + audioInfo.getTitle() + ".lyr";
				if (isInsideDir(lyricsDir, filePath) && FileCache.writeBytes(filePath, buf.getBytes())) {
					audioInfo.setLyricsUri(Uri.parse("file://" + filePath).toString());
				}
			}
		}


	}

	//文件夹重复扫描的比较
	private boolean isAlreadyScanned(File file) {
		// Two files count as copies when their names and sizes are equal. In that case the kept
		// record is moved to the new path if its own path is under a cache directory,
		// /storage/sdcard0/, /mnt/ or /sdcard/. Otherwise the new file is dropped if its path is
		// under one of those places or /storage/emulated/legacy/. In any other case both are kept.
		boolean isScanned = false;

		for (AudioInfo info : songs) {
			// Example: a kept record /storage/emulated/0/Music/a.mp3 of 5000 bytes and a new file
			// /sdcard/Music/a.mp3 of 5000 bytes. The kept path matches none of the listed places,
			// but the new one starts with /sdcard/, so the new file is skipped.
			if (info.getPath().substring(info.getPath().lastIndexOf("/")+1).equals(file.getName()) && Integer.parseInt(info.getSize()) == file.length()) {

				if ((info.getPath().contains("/cache/") || info.getPath().contains("/.cache/")) ) {
					// 已有记录在缓存目录中，更新为当前路径
					info.setPath(file.getPath());
					// The moved record keeps its old pathHash, because that hash was computed when
					// the record was first added.
					isScanned = true;
					break;
				}else if (info.getPath().startsWith("/storage/sdcard0/")){
					info.setPath(file.getPath());
					isScanned = true;
					break;
				}else if (info.getPath().startsWith("/mnt/")||info.getPath().startsWith("/sdcard/")) {
					info.setPath(file.getPath());
					isScanned = true;
					break;
				} else if (file.getPath().startsWith("/mnt/")||file.getPath().startsWith("/sdcard/")
						||file.getPath().startsWith("/storage/sdcard0/")
						||file.getPath().contains("/cache/") || file.getPath().contains("/.cache/")
						|| file.getPath().startsWith("/storage/emulated/legacy/")
						) {
					//直接过滤文件 （先判断已有记录，再判断新文件）
					isScanned = true;
					break;
				}
			}
		}

		return isScanned;
	}

	/**
	 * Reads one non-APE audio file. It adds the file to songs unless a size, length or tag check,
	 * or any exception, rejects it.
	 */
	private void scanAudioFile(File f) {
		try {
			long size = f.length();
			// Filter out too small file.
			if (size >= minSize) {

				AudioInfo audioInfo = new AudioInfo();
				audioInfo.setSize(String.valueOf(size));

				final String fileName = f.getName();
				audioInfo.setTitle(fileName.substring(0, fileName.lastIndexOf(".")));
				audioInfo.setPath(f.getPath());

				// true: 跳过该文件
				boolean skip = false;

				// An MP3 with only an ID3v1 tag is read byte by byte through readMp3Tags. Every
				// other file, including MP3s with ID3v2, goes through jaudiotagger's generic
				// reader.
				if (fileName.toLowerCase().endsWith(".mp3")) {

					MP3File mediaFile = new MP3File(f);
					if (!mediaFile.hasID3v2Tag() && mediaFile.hasID3v1Tag()) {
						skip = readMp3Tags(mediaFile, f, audioInfo);
					} else {
						skip = readAudioTags(f, audioInfo);
					}
				} else {
					skip = readAudioTags(f, audioInfo);
				}

				// skip is true when the file has no tag, a zero length, or a length below
				// minDuration.
				if (!skip) {
					audioInfo.setPathHash(new HashUtil().hash(audioInfo.getPath()));
					audioInfo.setSourceType("SrcFromScan");
				} else {
					return;
				}

				Log.d(logTag, "audio info " + audioInfo.toString());

				// Only the seven formats that scanDirectory sends here are counted.
				String smallName = f.getName().toLowerCase();
				if (smallName.endsWith(".mp3")) {
					++mp3Scanned;
				} else if (smallName.endsWith(".m4a")) {
					++m4aScanned;
				} else if (smallName.endsWith(".aac")) {
					++aacScanned;
				} else if (smallName.endsWith(".flac")) {
					++flacScanned;
				} else if (smallName.endsWith(".ogg")) {
					++oggScanned;
				} else if (smallName.endsWith(".wma")) {
					++wmaScanned;
				} else if (smallName.endsWith(".wav")) {
					++wavScanned;
				}

				songs.add(audioInfo);

			}
		} catch (final IOException e) {
			e.printStackTrace();
			Log.e(logTag, "IOException" + e.toString());
		} catch (final TagException e) {
			e.printStackTrace();
			Log.e(logTag, "TagException" + e.toString());
		} catch (final ReadOnlyFileException e) {
			e.printStackTrace();
			Log.e(logTag, "ReadOnlyFileException" + e.toString());
		} catch (final InvalidAudioFrameException e) {
			e.printStackTrace();
			Log.e(logTag, "InvalidAudioFrameException" + e.toString());
		} catch (final ParseException e) {
			e.printStackTrace();
			Log.e(logTag, "ParseException" + e.toString());
		} catch (CannotReadException e) {
			Log.e(logTag, "CannotReadException" + e.toString());
			e.printStackTrace();
		}catch (NoClassDefFoundError e){
			// Catching NoClassDefFoundError means a missing class in a tag library drops only this
			// file instead of ending the thread.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the caller must drop the file. Metadata is written into audioInfo as a
	 * side effect.
	 */
	private boolean readAudioTags(File f, AudioInfo audioInfo) throws IOException, ParseException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException {
		AudioFile audioFile = AudioFileIO.read(f);
		Tag tag = audioFile.getTag();
		if (tag != null) {
			// getTrackLength is in whole seconds, and string concatenation never yields an empty
			// string, so in practice only the "0" test can reject here.
			String duration = "" + audioFile.getAudioHeader().getTrackLength();
			// Filter out invalid file
			if (TextUtils.isEmpty(duration) || duration.equals("0")) {
				return true;
			}

			// Only include if requested duration
			if (minDuration > 0 && Integer.parseInt(duration) < minDuration) {
				// With minDuration 30, a 29-second track is dropped and a 30-second one is kept.
				return true;
			}

			audioInfo.setDuration("" + Integer.parseInt(duration) * 1000);

			countByExtension(f.getName().toLowerCase());

			// Artist and Album defaults apply only when the field exists but is empty; a missing
			// field leaves the value unset.
			if (tag.hasField(FieldKey.ARTIST)) {
				String str = tag.getFirst(FieldKey.ARTIST);
				if (TextUtils.isEmpty(str)) {
					str = context.getResources().getString(R.string.unknow_singer);
				}
				audioInfo.setArtist(str);
			}

			if (tag.hasField(FieldKey.ALBUM)) {
				String str = tag.getFirst(FieldKey.ALBUM);
				if (TextUtils.isEmpty(str)) {
					str = context.getResources().getString(R.string.unknow_album);
				}
				audioInfo.setAlbum(str);
			}

			// Title comes before Lyrics and cover art because both file names are built from
			// getTitle().
			if (tag.hasField(FieldKey.TITLE)) {
				String str = tag.getFirst(FieldKey.TITLE);
				if (!TextUtils.isEmpty(str)) {
					audioInfo.setTitle(str);
				}
			}

			if (tag.hasField(FieldKey.YEAR)) {
				String str = tag.getFirst(FieldKey.YEAR);
				if (!TextUtils.isEmpty(str)) {
					audioInfo.setYear(new SimpleDateFormat("yyyy").parse(str));
				}
			}

			if (tag.hasField(FieldKey.TRACK)) {
				audioInfo.setTrack(tag.getFirst(FieldKey.TRACK));
			}

			if (tag.hasField(FieldKey.GENRE)) {
				audioInfo.setGenre(tag.getFirst(FieldKey.GENRE));
			}

			if (tag.hasField(FieldKey.COMMENT)) {
				audioInfo.setComment(tag.getFirst(FieldKey.COMMENT));
			}

			if (tag.hasField(FieldKey.ORIGINAL_ARTIST)) {
				audioInfo.setOriginalArtist(tag.getFirst(FieldKey.ORIGINAL_ARTIST));
			}

            if (tag.hasField(FieldKey.ALBUM_ARTIST)) {
				audioInfo.setAlbumArtist(tag.getFirst(FieldKey.ALBUM_ARTIST));
			}

			if (tag.hasField(FieldKey.LYRICS)) {
				String lyrics = tag.getFirst(FieldKey.LYRICS);
				String lyricsDir = context.getCacheDir() + "/FotoLyrics";
				String filePath = lyricsDir + "/" + audioInfo.getTitle() + ".lyr";
				if (isInsideDir(lyricsDir, filePath) && FileCache.writeBytes(filePath, lyrics.getBytes())) {
					audioInfo.setLyricsUri(Uri.parse("file://" + filePath).toString());
				}
			}

			// The casts depend on jaudiotagger returning a FlacTag for .flac and a
			// VorbisCommentTag for .ogg. Other files use the generic first artwork, if there is
			// any.
			if (f.getName().toLowerCase().endsWith(".flac")) {
				FlacTag flacTag = (FlacTag) tag;
				List imagelist = flacTag.getImages();
				Log.d(logTag, "flac imgs " + imagelist.size());
				if (imagelist.size() > 0) {
					MetadataBlockDataPicture image = (MetadataBlockDataPicture) imagelist.get(0);
					byte[] imageData = image.getImageData();
					saveCover(audioInfo, imageData);
				}
			} else if (f.getName().toLowerCase().endsWith(".ogg")) {
				VorbisCommentTag oggTag = (VorbisCommentTag) tag;
				byte[] imageData = oggTag.getArtworkBinaryData();
				saveCover(audioInfo, imageData);
			} else if (f.getName().toLowerCase().endsWith("mp4")) {
				Mp4Tag mp4Tag = (Mp4Tag) tag;
				byte[] imageData = mp4Tag.getFirstField(Mp4FieldKey.ARTWORK).getRawContent();
				saveCover(audioInfo, imageData);
			} else {
				Artwork artwork = tag.getFirstArtwork();
				if (null != artwork) {
					byte[] imageData = artwork.getBinaryData();
					saveCover(audioInfo, imageData);

				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Null or empty image data writes nothing. Two songs with the same title map to the same cover
	 * path.
	 */
	private void saveCover(AudioInfo audioInfo, byte[] imageData) {
		if (null != imageData && imageData.length > 0) {
			String albumArtDir = AlbumArtUris.getStorageDir(context, "FotoCover");
			String albumArtPath = albumArtDir + "/" + audioInfo.getTitle() + ".jpg";
			// setCoverUri is called only when the path stays inside the cover directory and the
			// write reports success.
			if (isInsideDir(albumArtDir, albumArtPath) && FileCache.writeBytes(albumArtPath, imageData)) {
				audioInfo.setCoverUri(Uri.parse("file://" + albumArtPath).toString());
			}
		}
	}

	/**
	 * Both paths are canonicalized, so ".." and symbolic links are resolved before the prefix
	 * test. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator means the directory itself, and a sibling like "FotoCover2",
			// do not count as inside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns false (keep) only when an ID3v1 tag was found and read. Length rules are the same as
	 * in readAudioTags.
	 */
	private boolean readMp3Tags(MP3File mp3File, File f, AudioInfo audioInfo) throws IOException, ParseException {
		if (mp3File != null) {
			String duration = "" + mp3File.getAudioHeader().getTrackLength();
			// Filter out invalid file
			if (TextUtils.isEmpty(duration) || duration.equals("0")) {
				return true;
			}

			// Only include if requested duration
			if (minDuration > 0 && Integer.parseInt(duration) < minDuration) {
				return true;
			}

			audioInfo.setDuration("" + Integer.parseInt(duration) * 1000);
			countByExtension(f.getName().toLowerCase());

			if (mp3File.getID3v1Tag() != null) {
				readId3v1Tag(f, audioInfo, "UTF-8");
				return false;
			}
		}
		return true;
	}

	// 读取文件末尾 128 字节的 ID3v1 标签
	private void readId3v1Tag(File f, AudioInfo audioInfo, String charset) throws IOException, ParseException {
		// Reads only the last 128 bytes. For a file shorter than that, the seek offset is
		// negative, the call throws IOException, and the caller drops the file.
		RandomAccessFile binaryReader = new RandomAccessFile(f, "r");

		binaryReader.seek(binaryReader.length() - 128);
		byte buffer[] = new byte[128];
		binaryReader.read(buffer);
		binaryReader.close();

		// If the first title byte, read as unsigned, is above 160, the whole tag is decoded as
		// GBK, whatever charset the caller passed in.
		if((buffer[3] & 0xFF) >160) {
			charset="GBK";
		}
		String ftag = new String(buffer, 0, 3, charset);

		if (buffer.length == 128) {
			if ("TAG".equals(ftag)) {
				// Fixed ID3v1 layout: "TAG" at 0–2, title 3–32, artist 33–62, album 63–92, year
				// 93–96, comment 97–126 and genre at 127. Trimming removes padding.
				String str = new String(buffer, 3, 30, charset).trim();

				if (TextUtils.isEmpty(str)) {
					str = f.getName();
				}
				audioInfo.setTitle(str);

				str = new String(buffer, 33, 30, charset).trim();
				if (TextUtils.isEmpty(str)) {
					str = context.getResources().getString(R.string.unknow_singer);
				}
				audioInfo.setArtist(str);

				str = new String(buffer, 63, 30, charset).trim();
				if (TextUtils.isEmpty(str)) {
					str = context.getResources().getString(R.string.unknow_album);
				}
				audioInfo.setAlbum(str);

				str = new String(buffer, 93, 4, charset).trim();
				if (!TextUtils.isEmpty(str)) {
					audioInfo.setYear(new SimpleDateFormat("yyyy").parse(str));
				}

				str = new String(buffer, 97, 30, charset).trim();
				if (!TextUtils.isEmpty(str)) {
					audioInfo.setComment(str);
				}

				// The genre byte is a genre number.
				str = GenreTypes.getInstanceOf().getValueForId(buffer[127] & 0xFF);
				if (!TextUtils.isEmpty(str)) {
					audioInfo.setGenre(str);
				}

			}
		}
	}

	/**
	 * Returns an empty list when there is no resolver, no cursor or no rows. Rows come sorted by
	 * TITLE_KEY.
	 */
	public List<AudioInfo> queryMediaStore(Context context) {
		// Uses the context passed in for the query, but this.context for the default strings.
		List<AudioInfo> list = new ArrayList<AudioInfo>();
		HashUtil hashUtil = new HashUtil();

		AudioInfo audioInfo = null;
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return list;
		}

		// A null projection returns every column. The columns used below are looked up by name for
		// each row.
		Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
		if (cur == null) {
			return list;
		}

		if (!cur.moveToFirst()) {
			cur.close();
			return list;
		}

		while (true) {
			audioInfo = new AudioInfo();

			// An empty title is kept as it is here, while empty artist and album get the default
			// strings.
			String title = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			if (TextUtils.isEmpty(artist)) {
				artist = this.context.getResources().getString(R.string.unknow_singer);
			}
			String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			if (TextUtils.isEmpty(album)) {
				album = this.context.getResources().getString(R.string.unknow_album);
			}
			long size = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.SIZE));
			long duration = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
			String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
			String fileName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			long id = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));
			long albumId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			fileName.substring(fileName.length() - 3, fileName.length());

			// Both limits are strict here, so a value equal to the limit is excluded. The file
			// scan keeps a size equal to minSize. MediaStore durations are in ms, minDuration in s.
			if (duration > minDuration * 1000L && size > minSize) {
				// Example with minDuration 30 and minSize 0: a row of 30000 ms is dropped and a
				// row of 30001 ms is kept. A row is also dropped if its size is 0.
				audioInfo.setTitle(title);
				audioInfo.setArtist(artist);
				audioInfo.setAlbum(album);
				audioInfo.setSize("" + size);
				audioInfo.setDuration("" + duration);
				audioInfo.setPath(path);
				audioInfo.setFileName(fileName);
				audioInfo.setSongId("" + id);
				audioInfo.setAlbumId("" + albumId);
				audioInfo.setPathHash(hashUtil.hash(audioInfo.getPath()));
				audioInfo.setSourceType("SrcFromSysDb");
				list.add(audioInfo);
			}

			// Checked after the row is handled, so a stop still keeps the current row if it passed
			// the filter.
			if(stopped){
				break;
			}

			if (!cur.moveToNext()) {
				break;
			}

		}
		// Closed on every path that got past moveToFirst, including a stop.
		cur.close();

		return list;
	}

}
