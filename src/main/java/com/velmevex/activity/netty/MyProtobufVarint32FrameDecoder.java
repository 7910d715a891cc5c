/*
 * Splits inbound bytes into frames prefixed by a two-byte big-endian body length, emitting each
 * body as a retained slice and rewinding to the mark while a frame is still incomplete.
 */
package com.velmevex.activity.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class MyProtobufVarint32FrameDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        in.markReaderIndex();

        try{
            final byte[] buf = new byte[2];
            if(in.isReadable() && in.readableBytes() >= 3){
                buf[0] = in.readByte();
                buf[1] = in.readByte();
            }else{
                in.resetReaderIndex();
                return;
            }

            // Big-endian unsigned length: header bytes 0x01 0x2C give 1*256 + 44 = 300, so at most
            // 65535.
            int length = (buf[0] & 0xff) * 256 + (buf[1] & 0xff);
            if(length < 0){
                throw new CorruptedFrameException("negative length: " + length);
            }

            // An incomplete body rewinds to the header so the next call, with more bytes buffered,
            // reads the whole frame again.
            if (in.readableBytes() < length) {
                in.resetReaderIndex();
            } else {
                out.add(in.readRetainedSlice(length));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


}
