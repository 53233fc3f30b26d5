/*
 * Writes each Request as a 12-byte header (marker, module, cmd, body length) followed by the body.
 * Unlike responses, requests carry no state code.
 */
package com.dalraro.service.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class RequestEncoder extends MessageToByteEncoder<Request> {
    public RequestEncoder() {
    }

    protected void encode(ChannelHandlerContext ctx, Request request, ByteBuf out) {
        out.writeInt(ConstantValue.HEADER_FLAG);
        out.writeShort(request.getModule());
        out.writeShort(request.getCmd());
        int lenth = 0;
        // Null data is sent as length 0 with no body.
        if (request.getData() == null) {
            lenth = 0;
        } else {
            lenth = request.getData().length;
        }

        if (lenth <= 0) {
            out.writeInt(lenth);
        } else {
            out.writeInt(lenth);
            out.writeBytes(request.getData());
        }

    }
}
