package com.sydania.news.model.video;

import android.util.Log;

import com.sydania.news.core.model.Platform;
import com.sydania.news.model.video.ContentItem.MediaGroup.MediaContent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class VideoClip extends ContentItem {

	@SerializedName("wn:status")
	private String statusString;

	@SerializedName("wn:featuretype")
	private String typeString;

	@SerializedName("wn:lastediteddate")
	private String updatedOnDate;

	@SerializedName("wn:displayorder")
	private Integer displayOrder;

	@SerializedName("wn:contentgroup")
	private Integer contentGroup;
	

	@SerializedName("media:subTitle")
	private JsonElement mediaSubtitleJson;
	
	private MediaSubtitle mediaSubtitle;

	@SerializedName("wn:clipid")
	private Integer id;

	/**
	 * Returns true only when the candidate is strictly nearer the target, so ties keep the earlier
	 * entry. A null candidate never wins and a null current always loses. E.g. target 400, current
	 * 1200, candidate 700: 800 > 300, so the candidate wins.
	 */
	private static boolean isCloserToTarget(int target, Long currentValue, Long candidateValue) {
		if (candidateValue == null) {
			return false;
		}

		if (currentValue == null) {
			return true;
		}

		return Math.abs(target - currentValue) > Math.abs(target - candidateValue);
	}

	/**
	 * Select best video available
	 * Prefer hls if no mp4 is found or the chosen mp4 has no bit rate
	 */
	private MediaContent selectBestMediaContent() {
		MediaGroup mediaGroup = getMediaGroup();

		MediaContent selectedMediaContent = null;
		if (mediaGroup != null) {
			MediaContent hlsMediaContent = null;
			// Only the last HLS entry in the list is kept, because later ones overwrite earlier
			// ones.
			for (MediaContent mediaContent : mediaGroup.getMediaContents()) {
				if ("application/x-mpegURL".equals(mediaContent.getType())) {
					hlsMediaContent = mediaContent;
					continue;
				}

				// An entry counts as progressive if either the type is video/mp4 or the URL
				// contains ".mp4". getUrl() is dereferenced here, so a non-mp4 type with a null
				// URL throws.
				if (!"video/mp4".equals(mediaContent.getType()) &&
					!mediaContent.getUrl().contains(".mp4")) {
					continue;
				}

				// A candidate without a bit rate never replaces the held one, and a held one
				// without a bit rate always gives way.
				if (selectedMediaContent == null || mediaContent.getBitrate() != null &&
					(selectedMediaContent.getBitrate() == null || mediaContent.getBitrate() > selectedMediaContent.getBitrate())) {
					selectedMediaContent = mediaContent;
				}
			}

			if (selectedMediaContent != null &&
					selectedMediaContent.getBitrate() == null &&
					hlsMediaContent != null) {
				/* If the selected media-content is a progressive
				 * stream with unknown bit rate and an adaptive
				 * stream is also present, select the latter.
				 */
				selectedMediaContent = hlsMediaContent;
			} else if (selectedMediaContent == null &&
					   hlsMediaContent != null) {
				/* If not progressive stream found, return the
				 * adaptive stream
				 */
				selectedMediaContent = hlsMediaContent;
			}

		}

		return selectedMediaContent;
	}

	/**
	 * Find the closest target resolution video
	 * Prefer hls to any mp4 if inferred resolution of mp4 not obtained
	 */
	private MediaContent selectMediaContent(int targetResolution) {
		MediaGroup mediaGroup = getMediaGroup();

		MediaContent selectedMediaContent = null;
		if (mediaGroup != null) {
			MediaContent hlsMediaContent = null;
			for (MediaContent mediaContent : mediaGroup.getMediaContents()) {
				if ("application/x-mpegURL".equals(mediaContent.getType())) {
					hlsMediaContent = mediaContent;
					continue;
				}

				if (!"video/mp4".equals(mediaContent.getType()) &&
					!mediaContent.getUrl().contains(".mp4")) {
					continue;
				}

				// Bit rates are normalized before comparing, so a mix of bps and kbps values is
				// compared on one scale.
				if (selectedMediaContent == null ||
					isCloserToTarget(targetResolution,
							         normalizeBitrate(selectedMediaContent.getBitrate()),
							         normalizeBitrate(mediaContent.getBitrate()))) {
					selectedMediaContent = mediaContent;
				}
			}

			// A chosen mp4 with a null bit rate can only stay selected when no other mp4 was
			// nearer. It is then replaced by HLS, if any HLS entry exists.
			if (selectedMediaContent != null &&
				selectedMediaContent.getBitrate() == null &&
				hlsMediaContent != null) {
				/* If the selected media-content is a progressive
				 * stream with unknown bit rate and an adaptive
				 * stream is also present, select the latter.
				 */
				selectedMediaContent = hlsMediaContent;
			} else if (selectedMediaContent == null &&
					   hlsMediaContent != null) {
				/* If not progressive stream found, return the
				 * adaptive stream
				 */
				selectedMediaContent = hlsMediaContent;
			}

		}

		return selectedMediaContent;
	}

	/**
	 * Bit rates above 100000 are taken as bps and divided down to 'kbps'
	 */
	private static Long normalizeBitrate(Long originalBitrate) {
		if (originalBitrate == null) {
			return null;
		}

		return originalBitrate > 100000 ? originalBitrate / 1000 : originalBitrate;
	}

	/**
	 * Portrait asks for the entry nearest 2000 and landscape for the one nearest 400, in
	 * normalized bit rate units.
	 */
	MediaContent pickMediaContent(boolean isPortrait) {
		if (isPortrait) {
			return getHiResolutionMediaContent();
		}

		return getLowResolutionMediaContent();
	}

	public MediaContent getCloudVideo(boolean useCloudContentFromWDT, boolean isPortrait, Platform platform) {
		// For WDT-sourced clips with the flag set, the first HLS entry wins outright. Otherwise it
		// falls through to normal selection. An entry without a type is skipped.
		if (useCloudContentFromWDT && WDT_SOURCE.equals(getSource())) {
			MediaGroup mediaGroup = getMediaGroup();

			if (mediaGroup != null) {
				for (MediaContent mediaContent : mediaGroup.getMediaContents()) {
					if ("application/x-mpegURL".equals(mediaContent.getType())) {
						return mediaContent;
					}
				}
			}
		}

		// Only ANDROID uses target-based selection; other platforms take the highest bit rate.
		if (platform == Platform.ANDROID) {
			return pickMediaContent(isPortrait);
		}
		return selectBestMediaContent();
	}


	public Integer getContentGroup() {
		return contentGroup;
	}

	
	public Integer getDisplayOrder() {
		return displayOrder;
	}

	
	public MediaContent getHiResolutionMediaContent() {
		return selectMediaContent(2000);
	}
	
	
	public Integer getId() {
		return id;
	}

	
	public MediaContent getLowResolutionMediaContent() {
		return selectMediaContent(400);
	}

	/**
	 * The parsed result is cached. A null result is not cached, so parsing is retried on each call
	 * until it succeeds. A null mediaSubtitleJson throws inside the try and is logged, and the
	 * method returns null.
	 */
	public MediaSubtitle getMediaSubtitle(){

		if(mediaSubtitle == null){

			try {
				Gson gson = new Gson();
				// The feed may send either an array or a single object; from an array only the
				// first element is used.
				if(mediaSubtitleJson.isJsonArray()){
					MediaSubtitle[] mediaSubtitles = gson.fromJson(mediaSubtitleJson, MediaSubtitle[].class);
					if( mediaSubtitles !=null && mediaSubtitles.length >0 ) {
						mediaSubtitle = mediaSubtitles[0];
					}
				}
				else{
					MediaSubtitle  nonArrayMediaSubtitle= gson.fromJson(mediaSubtitleJson, MediaSubtitle.class);
					if( nonArrayMediaSubtitle !=null) {
						mediaSubtitle = nonArrayMediaSubtitle;
					}
				}
			}catch(Exception e){
				Log.e("VideoClip", "Error in parsing mediaSubtitle object");
			}
		}

		return mediaSubtitle;
	}

	public String getMediaUrl(boolean isPortrait) {
		MediaContent mediaContent = pickMediaContent(isPortrait);
		
		if (mediaContent != null) {
			return mediaContent.getUrl();
		}
		
		return null;
	}
	
	
	public String getStatusString() {
		return statusString;
	}
	
	
	@Override
	public ContentType getType() {
		return ContentType.VIDEO_CLIP;
	}
	
	
	public String getTypeString() {
		return typeString;
	}
	
	
	public String getUpdatedOnDate() {
		return updatedOnDate;
	}

	
	public void setContentGroup(Integer contentGroup) {
		this.contentGroup = contentGroup;
	}
	
	
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setMediaSubtitle(MediaSubtitle mediaSubtitle){this.mediaSubtitle = mediaSubtitle; }

	
	public void setStatusString(String status) {
		this.statusString = status;
	}
	
	
	public void setTypeString(String type) {
		this.typeString = type;
	}

	
	public void setUpdatedOnDate(String updatedOnDate) {
		this.updatedOnDate = updatedOnDate;
	}

	@Override
	public boolean showPublishedTimeOnAbstract() {
		// Defaults to showing the published time when any level of the options chain is missing.
		if (getOptions() != null && getOptions().timeOptions != null && getOptions().timeOptions.published != null) {
			return getOptions().timeOptions.published.show;
		}
		return true;
	}

	@Override
	public boolean showUpdatedTimeOnAbstract() {
		// Defaults to showing the updated time when any level of the options chain is missing.
		if (getOptions() != null && getOptions().timeOptions != null && getOptions().timeOptions.updated != null) {
			return getOptions().timeOptions.updated.show;
		}
		return true;
	}

}
