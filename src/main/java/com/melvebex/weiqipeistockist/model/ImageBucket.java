/*
 * Holds one photo album: its name, images, count and selection flag.
 */
package com.melvebex.weiqipeistockist.model;

import java.util.List;

/** 
 * 一个相册
 * 
 */  
public class ImageBucket {
public boolean isSelected = false;  
public int count = 0;  
public String bucketName;  
public List<ImageItem> imageList;
}
