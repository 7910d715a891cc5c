/*
 * Encodes each outbound buffer as a two-byte big-endian length header followed by the body bytes,
 * matching the layout MyProtobufVarint32FrameDecoder reads.
 */
package com.velmevex.activity.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MyProtobufVarint32LengthFieldPrepender extends MessageToByteEncoder<ByteBuf> {

    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
        final int bodyLength = msg.readableBytes();

        final int headerLength = 2;//发送的包头长度为2
        //检测buf大小
        out.ensureWritable(headerLength + bodyLength);
        //写入包头内容长度
        writeRawVarint32(headerLength, out, bodyLength);
        //写入实际内容
        out.writeBytes(msg, msg.readerIndex(), bodyLength);
    }

    /**
     * Writes value as two bytes, high byte first: a body of 300 bytes yields 0x01 then 0x2C.
     */
    static void writeRawVarint32(int lengthFieldLength, ByteBuf out, int value) {

        //使用2字节(高位在前)作为包头内容长度
        out.writeByte((value >> 8) & 0xFF);
        out.writeByte(value & 0xff);
    }

    /**
     * Counts the 7-bit groups value needs by testing ever wider masks: 200 has bits above bit 6
     * but none above bit 13, so it returns 2; negative values return 5.
     */
    static int computeRawVarint32Size(final int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }




}
