// Stands in for Tencent LiteAV's VOD player class, which the SDK only probes by name (canPlayVod).
package com.tencent.rtmp;

public class TXVodPlayer {
}
