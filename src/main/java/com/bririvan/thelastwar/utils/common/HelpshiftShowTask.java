/*
 * Posted by CommonUtils.showHelpshift. It builds a tag list and a metadata map from the player
 * fields, wraps them in an options map, and passes that to dz.a, with or without faqId.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.GameActivity;
import com.helpshift.dz;
import com.helpshift.ec;

import java.util.HashMap;
import java.util.Map;

final class HelpshiftShowTask implements Runnable {

	HelpshiftShowTask(String chatSection, int isVip, String playerId, String playerLevel,
	    String serverId, String faqId) {
		// chatSection is stored as faqSection, and playerId is stored as tag.
		this.faqSection = chatSection;
		this.paidFlag = isVip;
		this.tag = playerId;
		this.level = playerLevel;
		this.serverId = serverId;
		this.faqId = faqId;
	}

	final String faqSection;

	final int paidFlag;

	final String tag;

	final String level;

	final String serverId;

	final String faqId;

	@Override
	public void run() {
		dz.a(faqSection);
		// A positive paidFlag puts "Paid User" before the player id: isVip 1 with id p gives
		// {"Paid User", p}, while isVip 0 gives {p}.
		final String tags[] = (paidFlag > 0) ? new String[] { "Paid User", tag }
				: new String[] { tag };

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("level", level);
		map.put("serverid", serverId);

		map.put("hs-tags", tags);

		Map<String, Object> optionalConfig = new HashMap<String, Object>();

		optionalConfig.put("enableContactUs", ec.AFTER_VIEWING_FAQS);
		optionalConfig.put("requireEmail", true);
		optionalConfig.put("hs-custom-metadata", map);

		// An empty faqId selects the overload that takes no id.
		if (!faqId.equals("")) {
			dz.a(GameActivity.instance, faqId, optionalConfig);
		} else {
			dz.a(GameActivity.instance, optionalConfig);
		}
	}
}
