/*
 * Keeps two parallel tables of ten drawable ids each, one entry per section icon; the same index
 * in imgId and HimgeID picks the two variants of one icon, so both arrays must keep the same order
 * and length.
 */
package com.bean.espec;

import com.veltevan.tespec.R;

public class image_array_class {
	
	public static Integer[] imgId={
		R.drawable.icon_frontunderhood_normal,R.drawable.icon_insidecab_normal,
		R.drawable.icon_leftsidetruck_normal,R.drawable.icon_reartruck_normal,
		R.drawable.icon_rightsidetruck,R.drawable.icon_fronttrailer_normal,
		R.drawable.icon_leftsidetrailer_normal,R.drawable.icon_reartrailer_normal,
		R.drawable.icon_rightsidetrailer_normal,R.drawable.icon_cs
};
	
public static Integer[] HimgeID={
		R.drawable.icon_frontunderhood_h,R.drawable.icon_insidecab_h,
		R.drawable.icon_leftsidetruck_h,R.drawable.icon_reartruck_h,
		R.drawable.icon_rightsidetruck_a,R.drawable.icon_fronttrailer_h,
		R.drawable.icon_leftsidetrailer_h,R.drawable.icon_reartrailer_h,
		R.drawable.icon_rightsidetrailer_h,R.drawable.icon_cs_a
};
	
}
