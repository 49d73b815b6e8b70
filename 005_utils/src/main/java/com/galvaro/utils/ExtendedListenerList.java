package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This list should be used to remind all parts of an application on an event
 * that is triggered. The class distinct between the list of listeners and the
 * calling callback. In most cases an interface should be used to create such a
 * list. It contents a method with the event informations. The IListenerCallback
 * should forward the call to the interface method and pass the event
 * informations.
 * 
 * There are two interfaces to notify every listener on an event. One call kind
 * is called fragile. This means that the processing break up at the first
 * exception. The second one is named call(Logger, Object...) and notifies all
 * listeners even if an exception appears on the way. Thrown exceptions will be
 * forwarded to the given logger.
 * 
 */
@ExcludePublicMembers
public class ExtendedListenerList<E> {

	protected IListenerCallback<E> callback;
	protected List<E> listeners;

	public IListenerCallback<E> getListenerCallback() {
		return callback;
	}

	public Collection<E> getListeners() {
		return listeners;
	}

	public ExtendedListenerList(IListenerCallback<E> callback) {
		this.callback = callback;
		listeners = new ArrayList<E>();
	}

	public boolean contains(E l) {
		return listeners.contains(l);
	}

	public void add(E l) {
		if (l == null) {
			throw new IllegalArgumentException();
		}
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void remove(E l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	public void callFragile(Object... params) throws Exception {
		int fragileC = StringUtil.breakFlag;
		Iterator<E> l = listeners.iterator();
		while (l.hasNext()) {
			callback.call(l.next(), params);
			if (fragileC == 0)
				continue;
			break;
		}
	}

	public void call(Logger logger, Object... params) {
		int c2 = StringUtil.breakFlag;
		if (logger == null) {
			logger = Logger.getLogger(getClass());
		}
		Iterator<E> l = listeners.iterator();
		while (l.hasNext()) {
			try {
				callback.call(l.next(), params);
			} catch (Exception e) {
				logger.error(MessageBundle.translate(errorMessage), e);
			}
			if (c2 == 0)
				continue;
			break;
		}
	}

	@ExcludePublicMembers
	public interface IListenerCallback<E> {
		public void call(E source, Object... params) throws Exception;
	}

	/**
	 * Decodes a message text by xor-ing its characters with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// ---------------------------------------------
	// message section
	private static final String errorMessage = decode("");

}
