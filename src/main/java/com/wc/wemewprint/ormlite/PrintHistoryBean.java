/*
 * Maps one print job record to a row of the history table. Every field marked with DatabaseField
 * becomes a column named after the field, which is the name the DAO's queries use.
 */
package com.wc.wemewprint.ormlite;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "com_beldetra_teacarp_print_history")
public class PrintHistoryBean {
    /**
     * Filled by ORMLite on create; update and delete find the row by this value.
     */
    @DatabaseField(generatedId = true, unique = true)
    public int id;
    @DatabaseField
    public String TicketType;
    @DatabaseField
    public String FileName;
    @DatabaseField
    public String DeviceId;
    @DatabaseField
    public String PrintId;
    @DatabaseField
    public String Device;
    @DatabaseField
    public String State;
    @DatabaseField
    public String CreateTime;
    @DatabaseField
    public String ErrorMsg;
    @DatabaseField
    public String ReceiptVo;
    /**
     * Stored as a serialized blob rather than plain text columns.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public byte[] bytes;
    @DatabaseField
    public String JobId;
    @DatabaseField
    public String ip;
    @DatabaseField
    public int port;
    @DatabaseField
    public int pointType;
    @DatabaseField
    public String MacAddress;
    @DatabaseField
    public String DeviceName;
    @DatabaseField
    public String DeviceNikeName;
    @DatabaseField
    public String SerialNumber;

    /**
     * Has no DatabaseField, so it is never saved and reads back false.
     */
    public boolean isSelect;
}
