/*
 * Declares reading recommendation entries, as a list or by id, plus updateRecommends.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.Recommend;

import java.util.List;

/**
 * 推荐记录数据访问接口
 *
 */
public interface IRecommendDAO {

	public List<Recommend> getRecommends();

	public void updateRecommends();

	public Recommend getRecommendById(long id);

}
