/*
 * The callback that ElementaryTransportChannel.notifyListener invokes with a byte buffer and its
 * length.
 */
package raltenia.protocol;

public interface ElementaryTransportListener {

    int notify(int et, int channelId, byte[] readBuffer, int len);

}
