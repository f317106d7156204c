package com.meldeto.huilem.utils;

/**
 * ordinal() follows declaration order, so reordering constants changes their ordinals.
 */
public enum TargetType {

	/**全部班级*/
	ALL_CLASS,
	/**单个班级*/
	ONE_CLASS,
	/** 全部孩子 */
	ALL_MEMBER,
	/** 单个孩子 */
	ONE_MEMBER

}
