// Stand-in for Forge's IMessageHandler: a non-null reply is sent back.
package net.minecraftforge.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
  REPLY onMessage(REQ message, MessageContext context);
}
