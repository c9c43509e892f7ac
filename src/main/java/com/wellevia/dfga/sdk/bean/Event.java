/*
 * One queued report event, built through chained setters and later written by EventCounter.save as
 * a JSON row whose type, status and priority columns come from getMethod, getStatus and
 * getPriority. Reading goes the other way: EventCounter.getEvents parses each row back into an
 * Event and copies the row's _id into id, which removeEvents then uses to delete exactly the
 * uploaded rows. The EventData view exposes eventKey both as the count key and as the name that
 * EventTypeChecker uses for daily limits.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 一条上报事件。保存在事件表中（JSON），上传时原样发送；id 为事件表的行号，不参与上传。
 */
public class Event implements EventData {
    /**
     * Database row id; set only after loading from the table, so a freshly built Event has 0 here
     * and cannot be removed until it has been read back.
     */
    private transient long id;
    private String aid;
    private String appKey;
    private String version;
    private String eventKey;
    private String body;
    private String code;
    private String taskParam;
    private String deviceToken;
    private String snid;
    private String tid;
    private String timestamp;
    private String sign;
    private String method;
    private String versionCode;
    private String deviceUuid;
    private String url;
    private String syncFlag;
    private String oneCid;
    private String oneEid;
    private String oneAppId;
    private String onePlatform;
    private String oneMediaId;
    private String emulatorName;
    /**
     * Primitive int, so an event built without setPriority is stored with priority 0.
     */
    private int priority;
    /**
     * No setter exists, so this stays null unless filled when the JSON is parsed back in.
     */
    private String oaid;
    /**
     * 事件表中的状态，保存时为 "0"
     */
    private String status = "0";

    /**
     * Each setter returns this, so an event is built as one chain; calling a setter again
     * overwrites the earlier value.
     */
    public Event setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public Event setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public Event setVersion(String version) {
        this.version = version;
        return this;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public Event setBody(String body) {
        this.body = body;
        return this;
    }

    public Event setCode(String code) {
        this.code = code;
        return this;
    }

    public Event setTaskParam(String taskParam) {
        this.taskParam = taskParam;
        return this;
    }

    public Event setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public Event setSnid(String snid) {
        this.snid = snid;
        return this;
    }

    public Event setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public Event setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Event setSign(String sign) {
        this.sign = sign;
        return this;
    }

    /**
     * The value stored here becomes the table's type column, which EventCounter uses to count and
     * fetch events per type.
     */
    public Event setMethod(String method) {
        this.method = method;
        return this;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public Event setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public Event setUrl(String url) {
        this.url = url;
        return this;
    }

    public Event setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
        return this;
    }

    public Event setOneCid(String oneCid) {
        this.oneCid = oneCid;
        return this;
    }

    public Event setOneEid(String oneEid) {
        this.oneEid = oneEid;
        return this;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public Event setOnePlatform(String onePlatform) {
        this.onePlatform = onePlatform;
        return this;
    }

    public Event setOneMediaId(String oneMediaId) {
        this.oneMediaId = oneMediaId;
        return this;
    }

    public Event setEmulatorName(String emulatorName) {
        this.emulatorName = emulatorName;
        return this;
    }

    public Event setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Called by EventCounter.getEvents with the row's _id; not chained like the other setters.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getEventId() {
        return eventKey;
    }

    @Override
    public String getEventName() {
        return eventKey;
    }

    /**
     * Returns the timestamp string exactly as set; this is separate from the numeric ts column
     * that EventCounter writes at save time.
     */
    public String getTs() {
        return timestamp;
    }

    public String getTvn() {
        return version;
    }

    /**
     * tid 中保存的是任务的渠道（taskVersion 或应用版本名）
     */
    public String getChannel() {
        return tid;
    }

    public String getTid() {
        return tid;
    }

    public String getSnid() {
        return snid;
    }

    public String getAid() {
        return aid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getStatus() {
        return status;
    }

    public String getMethod() {
        return method;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, chosen for debugging, and includes the row id, which
        // is 0 before the event has been loaded from the table.
        return "Event{id=" + id + ", snid=" + snid + ", eventKey=" + eventKey + ", method=" + method
                + ", ts=" + timestamp + ", body=" + body + ", taskParam=" + taskParam + "}";
    }
}
