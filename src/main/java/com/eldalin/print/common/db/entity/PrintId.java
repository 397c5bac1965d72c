/*
 * ORMLite row holding one uuid and its creation time.
 */
package com.eldalin.print.common.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * uuid of each print request already taken, to refuse a repeated request.
 */
@DatabaseTable(tableName = "PrintId")
public class PrintId {

    /**
     * uuid is the primary key, so a second row with the same uuid is refused: ORMLite's create
     * fails on the clash, while createOrUpdate would overwrite the row.
     */
    @DatabaseField(id = true, columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "create_time")
    private long createTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
