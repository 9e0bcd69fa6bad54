/*
 * Declares access to application records: the full list, one record by id, and updateApplications,
 * whose effect implementations decide.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.Application;

import java.util.List;

/**
 * 产品记录数据访问接口
 */

public interface IApplicationDAO {
    /**
     * 返回所有产品
     *
     * @return
     */
    public List<Application> getApplications();

    public void updateApplications();

    /**
     * 获取指定ID的产品
     *
     * @param id
     * @return
     */
    public Application getApplicationById(long id);

}
