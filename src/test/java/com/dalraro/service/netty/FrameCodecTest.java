/*
 * Feeds hand-built frames through ResponseDecoder in an EmbeddedChannel. A reply frame is a
 * 16-byte header (an int marker, module and cmd shorts, an int state code, an int length) followed
 * by that many data bytes.
 */
package com.dalraro.service.netty;

import static org.junit.Assert.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    private static ByteBuf reply(int length, byte... data) {
        return Unpooled.buffer().writeInt(-21415431).writeShort(3).writeShort(5).writeInt(2000).writeInt(length).writeBytes(data);
    }

    private static void assertReply(Response response) {
        assertEquals(3, response.getModule());
        assertEquals(5, response.getCmd());
        assertEquals(2000, response.getStateCode());
        assertArrayEquals(new byte[]{7, 8, 9}, response.getData());
    }

    @Test
    public void decoderJoinsSplitFramesSkipsBadHeaderBytesAndClosesOnNegativeLength() {
        EmbeddedChannel channel = new EmbeddedChannel(new ResponseDecoder());
        ByteBuf frame = reply(3, (byte) 7, (byte) 8, (byte) 9);
        // Ten bytes are fewer than the 16-byte header, so nothing is decoded yet.
        // readRetainedSlice also advances frame, so the next write delivers only the remaining
        // bytes.
        channel.writeInbound(frame.readRetainedSlice(10));
        assertNull(channel.readInbound());
        channel.writeInbound(frame);
        assertReply(channel.readInbound());

        // One stray 0x55 byte comes before an otherwise valid frame; the decoder must pass over it
        // and still yield the reply.
        channel.writeInbound(Unpooled.buffer().writeByte(0x55).writeBytes(reply(3, (byte) 7, (byte) 8, (byte) 9)));
        assertReply(channel.readInbound());

        // A header whose length is -1 yields no message and closes the channel.
        channel.writeInbound(reply(-1));
        assertNull(channel.readInbound());
        assertFalse(channel.isOpen());
    }
}
