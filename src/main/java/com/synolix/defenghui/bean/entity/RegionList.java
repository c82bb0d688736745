package com.synolix.defenghui.bean.entity;

import java.util.ArrayList;

/**
 * 地址区域列表
 */
public class RegionList extends ArrayList<RegionEntity> {
}
