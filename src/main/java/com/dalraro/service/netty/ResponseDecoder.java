/*
 * Splits the inbound byte stream into Response objects. Each frame is a 16-byte header (marker,
 * module, cmd, state code, body length) followed by the body. Bytes before a marker are skipped
 * one at a time.
 */
package com.dalraro.service.netty;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class ResponseDecoder extends ByteToMessageDecoder {
    public ResponseDecoder() {
    }

    /**
     * The header is 4 + 2 + 2 + 4 + 4 bytes; with fewer bytes readable, the header cannot be read
     * yet.
     */
    public static final int BASE_LENGTH = 16;

    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> list) {
        while (byteBuf.readableBytes() >= BASE_LENGTH) {
            int beginIndex = byteBuf.readerIndex();
            byteBuf.markReaderIndex();
            if (byteBuf.readInt() == ConstantValue.HEADER_FLAG) {
                short module = byteBuf.readShort();
                short cmd = byteBuf.readShort();
                int stateCode = byteBuf.readInt();
                int lenth = byteBuf.readInt();
                // A negative length cannot be framed, so all buffered bytes are dropped and the
                // connection is closed.
                if (lenth < 0) {
                    byteBuf.skipBytes(byteBuf.readableBytes());
                    ctx.channel().close();
                    return;
                }

                // 数据未接收完整，等待后续数据
                if (byteBuf.readableBytes() < lenth) {
                    // Rewinds to the marker so the whole frame is read again later. For example,
                    // with 20 bytes buffered and length 10, only 4 body bytes remain after the
                    // header, so decode waits.
                    byteBuf.readerIndex(beginIndex);
                    break;
                }

                byte[] data = new byte[lenth];
                byteBuf.readBytes(data);
                Response response = new Response();
                response.setModule(module);
                response.setCmd(cmd);
                response.setStateCode(stateCode);
                response.setData(data);
                Log.e("response---", response.toString());
                list.add(response);
            } else {
                // 包头不匹配，跳过一个字节继续查找
                byteBuf.resetReaderIndex();
                // Drops one byte past the mark, so the next loop tests for the marker one byte
                // further on.
                byteBuf.readByte();
            }
        }

    }
}
