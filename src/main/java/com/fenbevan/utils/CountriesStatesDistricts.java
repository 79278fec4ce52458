/*
 * Static lookup tables for location pickers, with no logic of their own. The three country arrays
 * have 219 slots each, a prompt plus 218 countries, and are read with one shared index, so a
 * choice made in one language can be shown or stored in another. The states array has 37 slots,
 * and the 36 district arrays below are declared in the same order as its entries 1 to 36, so the
 * n-th district array belongs to states[n]. Every array is public, static and not final, so all
 * callers share and see the same instances.
 */
package com.fenbevan.utils;

/**
 * Fixed lists behind the country, state and district spinners of Registration, EditProfile and
 * PrintCertificate.
 * <p>
 * Every list starts with a prompt at position 0, which the screens treat as "nothing chosen".
 * The three country lists hold the same countries in the same order, so a position means the same
 * country in every language: position 94 is India, the only country asked for a state and district.
 * The position of a state in {@link #states} picks its districts array in the screens' switch
 * (1 Andaman and Nicobar Islands ... 36 West Bengal). States, union territories and districts are
 * those of mid-2019, before Jammu and Kashmir was reorganised.
 */
public class CountriesStatesDistricts {

	/**
	 * English names, alphabetical after the prompt; the length is 219 and the last index, 218, is
	 * Zimbabwe. Worked example: rows hold four names, so row 23 spans indexes 92 to 95 (Hungary,
	 * Iceland, India, Indonesia), and India lands on 4 × 23 + 2 = 94.
	 */
	public static String[] countriesListEnglish = {
			"Select Country", "Afghanistan", "Albania", "Algeria",
			"American Samoa", "Andorra", "Angola", "Anguilla",
			"Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
			"Australia", "Austria", "Azerbaijan", "Bahamas",
			"Bahrain", "Bangladesh", "Barbados", "Belarus",
			"Belgium", "Belize", "Benin", "Bermuda",
			"Bhutan", "Bolivia", "Bosnia and Herzegovina", "Botswana",
			"Brazil", "British Virgin Islands", "Brunei", "Bulgaria",
			"Burkina Faso", "Burundi", "Cambodia", "Cameroon",
			"Canada", "Cape Verde", "Cayman Islands", "Central African Republic",
			"Chad", "Chile", "China", "Colombia",
			"Comoros", "Congo", "Cook Islands", "Costa Rica",
			"Cote d'Ivoire", "Croatia", "Cuba", "Curacao",
			"Cyprus", "Czech Republic", "Democratic Republic of the Congo", "Denmark",
			"Djibouti", "Dominica", "Dominican Republic", "Ecuador",
			"Egypt", "El Salvador", "Equatorial Guinea", "Eritrea",
			"Estonia", "Eswatini", "Ethiopia", "Falkland Islands",
			"Faroe Islands", "Fiji", "Finland", "France",
			"French Guiana", "French Polynesia", "Gabon", "Gambia",
			"Georgia", "Germany", "Ghana", "Gibraltar",
			"Greece", "Greenland", "Grenada", "Guadeloupe",
			"Guam", "Guatemala", "Guinea", "Guinea-Bissau",
			"Guyana", "Haiti", "Honduras", "Hong Kong",
			"Hungary", "Iceland", "India", "Indonesia",
			"Iran", "Iraq", "Ireland", "Israel",
			"Italy", "Jamaica", "Japan", "Jordan",
			"Kazakhstan", "Kenya", "Kiribati", "Kuwait",
			"Kyrgyzstan", "Laos", "Latvia", "Lebanon",
			"Lesotho", "Liberia", "Libya", "Liechtenstein",
			"Lithuania", "Luxembourg", "Macau", "Madagascar",
			"Malawi", "Malaysia", "Maldives", "Mali",
			"Malta", "Marshall Islands", "Martinique", "Mauritania",
			"Mauritius", "Mexico", "Micronesia", "Moldova",
			"Monaco", "Mongolia", "Montenegro", "Morocco",
			"Mozambique", "Myanmar", "Namibia", "Nauru",
			"Nepal", "Netherlands", "New Caledonia", "New Zealand",
			"Nicaragua", "Niger", "Nigeria", "North Korea",
			"North Macedonia", "Norway", "Oman", "Pakistan",
			"Palau", "Palestine", "Panama", "Papua New Guinea",
			"Paraguay", "Peru", "Philippines", "Poland",
			"Portugal", "Puerto Rico", "Qatar", "Reunion",
			"Romania", "Russia", "Rwanda", "Saint Kitts and Nevis",
			"Saint Lucia", "Saint Vincent and the Grenadines", "Samoa", "San Marino",
			"Sao Tome and Principe", "Saudi Arabia", "Senegal", "Serbia",
			"Seychelles", "Sierra Leone", "Singapore", "Slovakia",
			"Slovenia", "Solomon Islands", "Somalia", "South Africa",
			"South Korea", "South Sudan", "Spain", "Sri Lanka",
			"Sudan", "Suriname", "Sweden", "Switzerland",
			"Syria", "Taiwan", "Tajikistan", "Tanzania",
			"Thailand", "Timor-Leste", "Togo", "Tonga",
			"Trinidad and Tobago", "Tunisia", "Turkey", "Turkmenistan",
			"Tuvalu", "Uganda", "Ukraine", "United Arab Emirates",
			"United Kingdom", "United States", "Uruguay", "Uzbekistan",
			"Vanuatu", "Vatican City", "Venezuela", "Vietnam",
			"Yemen", "Zambia", "Zimbabwe"
	};

	/**
	 * Telugu names in the same rows of four and the same English alphabetical order, not Telugu
	 * script order, so countrieslistTelugu[i] and countriesListEnglish[i] name one country. Only
	 * that equal length and order lets an index chosen in one list be valid in the other. The
	 * field name differs in case from countriesListEnglish, so it must be referenced exactly as
	 * written.
	 */
	public static String[] countrieslistTelugu = {
			"దేశాన్ని ఎంచుకోండి", "ఆఫ్ఘనిస్తాన్", "అల్బేనియా", "అల్జీరియా",
			"అమెరికన్ సమోవా", "అండోరా", "అంగోలా", "ఆంగ్విల్లా",
			"ఆంటిగ్వా మరియు బార్బుడా", "అర్జెంటీనా", "ఆర్మేనియా", "అరుబా",
			"ఆస్ట్రేలియా", "ఆస్ట్రియా", "అజర్‌బైజాన్", "బహామాస్",
			"బహ్రెయిన్", "బంగ్లాదేశ్", "బార్బడోస్", "బెలారస్",
			"బెల్జియం", "బెలిజ్", "బెనిన్", "బెర్ముడా",
			"భూటాన్", "బొలీవియా", "బోస్నియా మరియు హెర్జెగోవినా", "బోట్స్వానా",
			"బ్రెజిల్", "బ్రిటిష్ వర్జిన్ దీవులు", "బ్రూనై", "బల్గేరియా",
			"బుర్కినా ఫాసో", "బురుండి", "కంబోడియా", "కామెరూన్",
			"కెనడా", "కేప్ వెర్డే", "కేమాన్ దీవులు", "సెంట్రల్ ఆఫ్రికన్ రిపబ్లిక్",
			"చాద్", "చిలీ", "చైనా", "కొలంబియా",
			"కొమొరోస్", "కాంగో", "కుక్ దీవులు", "కోస్టా రికా",
			"కోట్ డి ఐవోర్", "క్రొయేషియా", "క్యూబా", "కురాకావో",
			"సైప్రస్", "చెక్ రిపబ్లిక్", "డెమోక్రటిక్ రిపబ్లిక్ ఆఫ్ కాంగో", "డెన్మార్క్",
			"జిబౌటి", "డొమినికా", "డొమినికన్ రిపబ్లిక్", "ఈక్వెడార్",
			"ఈజిప్ట్", "ఎల్ సాల్వడార్", "ఈక్వటోరియల్ గినియా", "ఎరిట్రియా",
			"ఎస్టోనియా", "ఎస్వాటిని", "ఇథియోపియా", "ఫాక్‌లాండ్ దీవులు",
			"ఫారో దీవులు", "ఫిజీ", "ఫిన్లాండ్", "ఫ్రాన్స్",
			"ఫ్రెంచ్ గయానా", "ఫ్రెంచ్ పాలినేషియా", "గాబన్", "గాంబియా",
			"జార్జియా", "జర్మనీ", "ఘనా", "జిబ్రాల్టర్",
			"గ్రీస్", "గ్రీన్‌లాండ్", "గ్రెనడా", "గ్వాడెలోప్",
			"గ్వామ్", "గ్వాటెమాల", "గినియా", "గినియా-బిస్సావు",
			"గయానా", "హైతీ", "హోండురాస్", "హాంకాంగ్",
			"హంగేరీ", "ఐస్‌లాండ్", "భారతదేశం", "ఇండోనేషియా",
			"ఇరాన్", "ఇరాక్", "ఐర్లాండ్", "ఇజ్రాయెల్",
			"ఇటలీ", "జమైకా", "జపాన్", "జోర్డాన్",
			"కజకిస్తాన్", "కెన్యా", "కిరిబాటి", "కువైట్",
			"కిర్గిజ్‌స్తాన్", "లావోస్", "లాట్వియా", "లెబనాన్",
			"లెసోతో", "లైబీరియా", "లిబియా", "లిక్టెన్‌స్టెయిన్",
			"లిథువేనియా", "లక్సెంబర్గ్", "మకావు", "మడగాస్కర్",
			"మలావి", "మలేషియా", "మాల్దీవులు", "మాలి",
			"మాల్టా", "మార్షల్ దీవులు", "మార్టినిక్", "మౌరిటానియా",
			"మారిషస్", "మెక్సికో", "మైక్రోనేషియా", "మోల్డోవా",
			"మొనాకో", "మంగోలియా", "మాంటెనెగ్రో", "మొరాకో",
			"మొజాంబిక్", "మయన్మార్", "నమీబియా", "నౌరు",
			"నేపాల్", "నెదర్లాండ్స్", "న్యూ కాలెడోనియా", "న్యూజిలాండ్",
			"నికరాగువా", "నైజర్", "నైజీరియా", "ఉత్తర కొరియా",
			"ఉత్తర మాసిడోనియా", "నార్వే", "ఒమన్", "పాకిస్తాన్",
			"పలావు", "పాలస్తీనా", "పనామా", "పాపువా న్యూ గినియా",
			"పరాగ్వే", "పెరూ", "ఫిలిప్పీన్స్", "పోలాండ్",
			"పోర్చుగల్", "ప్యూర్టో రికో", "ఖతార్", "రీయూనియన్",
			"రొమేనియా", "రష్యా", "రువాండా", "సెయింట్ కిట్స్ మరియు నెవిస్",
			"సెయింట్ లూసియా", "సెయింట్ విన్సెంట్ మరియు గ్రెనడీన్స్", "సమోవా", "శాన్ మారినో",
			"సావో టోమ్ మరియు ప్రిన్సిపే", "సౌదీ అరేబియా", "సెనెగల్", "సెర్బియా",
			"సీషెల్స్", "సియెర్రా లియోన్", "సింగపూర్", "స్లొవేకియా",
			"స్లొవేనియా", "సోలమన్ దీవులు", "సోమాలియా", "దక్షిణ ఆఫ్రికా",
			"దక్షిణ కొరియా", "దక్షిణ సూడాన్", "స్పెయిన్", "శ్రీలంక",
			"సూడాన్", "సురినామ్", "స్వీడన్", "స్విట్జర్లాండ్",
			"సిరియా", "తైవాన్", "తజికిస్తాన్", "టాంజానియా",
			"థాయిలాండ్", "తైమూర్-లెస్టే", "టోగో", "టోంగా",
			"ట్రినిడాడ్ మరియు టొబాగో", "ట్యునీషియా", "టర్కీ", "తుర్క్‌మెనిస్తాన్",
			"తువాలు", "ఉగాండా", "ఉక్రెయిన్", "యునైటెడ్ అరబ్ ఎమిరేట్స్",
			"యునైటెడ్ కింగ్‌డమ్", "యునైటెడ్ స్టేట్స్", "ఉరుగ్వే", "ఉజ్బెకిస్తాన్",
			"వనాటు", "వాటికన్ సిటీ", "వెనిజులా", "వియత్నాం",
			"యెమెన్", "జాంబియా", "జింబాబ్వే"
	};

	/**
	 * Hindi names, again in English order and the same row layout, with the Hindi prompt at index
	 * 0. Inserting or removing one country here without the same change in the other two lists
	 * shifts every later index in this list only; for example, India would move from 94 to 95
	 * after an insertion above it.
	 */
	public static String[] countrieslistHindi = {
			"देश चुनें", "अफ़ग़ानिस्तान", "अल्बानिया", "अल्जीरिया",
			"अमेरिकी समोआ", "अंडोरा", "अंगोला", "एंगुइला",
			"एंटीगुआ और बारबुडा", "अर्जेंटीना", "आर्मेनिया", "अरूबा",
			"ऑस्ट्रेलिया", "ऑस्ट्रिया", "अज़रबैजान", "बहामास",
			"बहरीन", "बांग्लादेश", "बारबाडोस", "बेलारूस",
			"बेल्जियम", "बेलीज़", "बेनिन", "बरमूडा",
			"भूटान", "बोलीविया", "बोस्निया और हर्ज़ेगोविना", "बोत्सवाना",
			"ब्राज़ील", "ब्रिटिश वर्जिन द्वीपसमूह", "ब्रुनेई", "बुल्गारिया",
			"बुर्किना फ़ासो", "बुरुंडी", "कंबोडिया", "कैमरून",
			"कनाडा", "केप वर्डे", "केमैन द्वीपसमूह", "मध्य अफ़्रीकी गणराज्य",
			"चाड", "चिली", "चीन", "कोलंबिया",
			"कोमोरोस", "कांगो", "कुक द्वीपसमूह", "कोस्टा रिका",
			"कोट डी आइवर", "क्रोएशिया", "क्यूबा", "कुराकाओ",
			"साइप्रस", "चेक गणराज्य", "कांगो लोकतांत्रिक गणराज्य", "डेनमार्क",
			"जिबूती", "डोमिनिका", "डोमिनिकन गणराज्य", "इक्वाडोर",
			"मिस्र", "अल सल्वाडोर", "इक्वेटोरियल गिनी", "इरिट्रिया",
			"एस्टोनिया", "एस्वातीनी", "इथियोपिया", "फ़ॉकलैंड द्वीपसमूह",
			"फ़रो द्वीपसमूह", "फ़िजी", "फ़िनलैंड", "फ़्रांस",
			"फ़्रेंच गुयाना", "फ़्रेंच पोलिनेशिया", "गैबॉन", "गाम्बिया",
			"जॉर्जिया", "जर्मनी", "घाना", "जिब्राल्टर",
			"यूनान", "ग्रीनलैंड", "ग्रेनाडा", "ग्वाडेलोप",
			"गुआम", "ग्वाटेमाला", "गिनी", "गिनी-बिसाऊ",
			"गुयाना", "हैती", "होंडुरास", "हांगकांग",
			"हंगरी", "आइसलैंड", "भारत", "इंडोनेशिया",
			"ईरान", "इराक", "आयरलैंड", "इज़राइल",
			"इटली", "जमैका", "जापान", "जॉर्डन",
			"कज़ाख़िस्तान", "केन्या", "किरिबाती", "कुवैत",
			"किर्गिज़स्तान", "लाओस", "लातविया", "लेबनान",
			"लेसोथो", "लाइबेरिया", "लीबिया", "लिकटेंस्टीन",
			"लिथुआनिया", "लक्ज़मबर्ग", "मकाऊ", "मेडागास्कर",
			"मलावी", "मलेशिया", "मालदीव", "माली",
			"माल्टा", "मार्शल द्वीपसमूह", "मार्टिनिक", "मॉरिटानिया",
			"मॉरीशस", "मेक्सिको", "माइक्रोनेशिया", "मोल्डोवा",
			"मोनाको", "मंगोलिया", "मोंटेनेग्रो", "मोरक्को",
			"मोज़ाम्बिक", "म्यांमार", "नामीबिया", "नाउरू",
			"नेपाल", "नीदरलैंड", "न्यू कैलेडोनिया", "न्यूज़ीलैंड",
			"निकारागुआ", "नाइजर", "नाइजीरिया", "उत्तर कोरिया",
			"उत्तर मैसेडोनिया", "नॉर्वे", "ओमान", "पाकिस्तान",
			"पलाऊ", "फ़िलिस्तीन", "पनामा", "पापुआ न्यू गिनी",
			"पैराग्वे", "पेरू", "फ़िलीपींस", "पोलैंड",
			"पुर्तगाल", "प्यूर्टो रिको", "क़तर", "रियूनियन",
			"रोमानिया", "रूस", "रवांडा", "सेंट किट्स और नेविस",
			"सेंट लूसिया", "सेंट विंसेंट और ग्रेनाडाइंस", "समोआ", "सैन मैरिनो",
			"साओ टोमे और प्रिंसिपे", "सऊदी अरब", "सेनेगल", "सर्बिया",
			"सेशेल्स", "सिएरा लियोन", "सिंगापुर", "स्लोवाकिया",
			"स्लोवेनिया", "सोलोमन द्वीपसमूह", "सोमालिया", "दक्षिण अफ़्रीका",
			"दक्षिण कोरिया", "दक्षिण सूडान", "स्पेन", "श्रीलंका",
			"सूडान", "सूरीनाम", "स्वीडन", "स्विट्ज़रलैंड",
			"सीरिया", "ताइवान", "ताजिकिस्तान", "तंज़ानिया",
			"थाईलैंड", "तिमोर-लेस्ते", "टोगो", "टोंगा",
			"त्रिनिदाद और टोबैगो", "ट्यूनीशिया", "तुर्की", "तुर्कमेनिस्तान",
			"तुवालु", "युगांडा", "यूक्रेन", "संयुक्त अरब अमीरात",
			"यूनाइटेड किंगडम", "संयुक्त राज्य अमेरिका", "उरुग्वे", "उज़्बेकिस्तान",
			"वानुअतु", "वेटिकन सिटी", "वेनेज़ुएला", "वियतनाम",
			"यमन", "ज़ाम्बिया", "ज़िम्बाब्वे"
	};

	/**
	 * The prompt plus 36 states and union territories, alphabetical. A state's index, not its
	 * name, selects its districts: states[15] is Jammu and Kashmir, and the 15th district array
	 * below is JammuAndKashmirDists. Reordering or inserting here changes which district array
	 * every later index maps to, so the district arrays must follow in the same order.
	 */
	public static String[] states = {
			"Select State", "Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh",
			"Assam", "Bihar", "Chandigarh", "Chhattisgarh",
			"Dadra and Nagar Haveli", "Daman and Diu", "Delhi", "Goa",
			"Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir",
			"Jharkhand", "Karnataka", "Kerala", "Lakshadweep",
			"Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya",
			"Mizoram", "Nagaland", "Odisha", "Puducherry",
			"Punjab", "Rajasthan", "Sikkim", "Tamil Nadu",
			"Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
			"West Bengal"
	};

	/**
	 * For states[1]; 3 districts after the prompt, so the valid district indexes are 1 to 3.
	 */
	public static String[] AndamanDists = {
			"Select District", "Nicobar", "North and Middle Andaman", "South Andaman"
	};

	/**
	 * For states[2]; 13 districts, so the array length is 14.
	 */
	public static String[] APDists = {
			"Select District", "Anantapur", "Chittoor", "East Godavari",
			"Guntur", "Kadapa", "Krishna", "Kurnool",
			"Nellore", "Prakasam", "Srikakulam", "Visakhapatnam",
			"Vizianagaram", "West Godavari"
	};

	/**
	 * For states[3]; 25 districts.
	 */
	public static String[] ArunachalPradeshDists = {
			"Select District", "Anjaw", "Changlang", "Dibang Valley",
			"East Kameng", "East Siang", "Kamle", "Kra Daadi",
			"Kurung Kumey", "Lepa Rada", "Lohit", "Longding",
			"Lower Dibang Valley", "Lower Siang", "Lower Subansiri", "Namsai",
			"Pakke Kessang", "Papum Pare", "Shi Yomi", "Siang",
			"Tawang", "Tirap", "Upper Siang", "Upper Subansiri",
			"West Kameng", "West Siang"
	};

	/**
	 * For states[4]; 33 districts, with Karbi Anglong and West Karbi Anglong kept as separate
	 * entries.
	 */
	public static String[] AssamDists = {
			"Select District", "Baksa", "Barpeta", "Biswanath",
			"Bongaigaon", "Cachar", "Charaideo", "Chirang",
			"Darrang", "Dhemaji", "Dhubri", "Dibrugarh",
			"Dima Hasao", "Goalpara", "Golaghat", "Hailakandi",
			"Hojai", "Jorhat", "Kamrup", "Kamrup Metropolitan",
			"Karbi Anglong", "Karimganj", "Kokrajhar", "Lakhimpur",
			"Majuli", "Morigaon", "Nagaon", "Nalbari",
			"Sivasagar", "Sonitpur", "South Salmara-Mankachar", "Tinsukia",
			"Udalguri", "West Karbi Anglong"
	};

	/**
	 * For states[5]; 38 districts. "Aurangabad" also appears in MaharashtraDists, so a district
	 * name is unique only together with its state.
	 */
	public static String[] BiharDists = {
			"Select District", "Araria", "Arwal", "Aurangabad",
			"Banka", "Begusarai", "Bhagalpur", "Bhojpur",
			"Buxar", "Darbhanga", "East Champaran", "Gaya",
			"Gopalganj", "Jamui", "Jehanabad", "Kaimur",
			"Katihar", "Khagaria", "Kishanganj", "Lakhisarai",
			"Madhepura", "Madhubani", "Munger", "Muzaffarpur",
			"Nalanda", "Nawada", "Patna", "Purnia",
			"Rohtas", "Saharsa", "Samastipur", "Saran",
			"Sheikhpura", "Sheohar", "Sitamarhi", "Siwan",
			"Supaul", "Vaishali", "West Champaran"
	};

	/**
	 * For states[6]; one district with the same name as the territory, so index 1 is the only real
	 * choice.
	 */
	public static String[] ChandigarhDists = {
			"Select District", "Chandigarh"
	};

	/**
	 * For states[7]; 27 districts. "Balrampur" also occurs in UttarPradeshDists and "Bilaspur" in
	 * HimachalPradeshDists.
	 */
	public static String[] ChhattisgarhDists = {
			"Select District", "Balod", "Baloda Bazar", "Balrampur",
			"Bastar", "Bemetara", "Bijapur", "Bilaspur",
			"Dantewada", "Dhamtari", "Durg", "Gariaband",
			"Janjgir-Champa", "Jashpur", "Kabirdham", "Kanker",
			"Kondagaon", "Korba", "Koriya", "Mahasamund",
			"Mungeli", "Narayanpur", "Raigarh", "Raipur",
			"Rajnandgaon", "Sukma", "Surajpur", "Surguja"
	};

	/**
	 * For states[8]; one district named like the territory itself.
	 */
	public static String[] DadraAndNagarHaveliDists = {
			"Select District", "Dadra and Nagar Haveli"
	};

	/**
	 * For states[9]; 2 districts.
	 */
	public static String[] DamanAndDiuDists = {
			"Select District", "Daman", "Diu"
	};

	/**
	 * For states[10]; 11 districts.
	 */
	public static String[] DelhiDists = {
			"Select District", "Central Delhi", "East Delhi", "New Delhi",
			"North Delhi", "North East Delhi", "North West Delhi", "Shahdara",
			"South Delhi", "South East Delhi", "South West Delhi", "West Delhi"
	};

	/**
	 * For states[11]; 2 districts.
	 */
	public static String[] GoaDists = {
			"Select District", "North Goa", "South Goa"
	};

	/**
	 * For states[12]; 33 districts.
	 */
	public static String[] GujaratDists = {
			"Select District", "Ahmedabad", "Amreli", "Anand",
			"Aravalli", "Banaskantha", "Bharuch", "Bhavnagar",
			"Botad", "Chhota Udaipur", "Dahod", "Dang",
			"Devbhoomi Dwarka", "Gandhinagar", "Gir Somnath", "Jamnagar",
			"Junagadh", "Kheda", "Kutch", "Mahisagar",
			"Mehsana", "Morbi", "Narmada", "Navsari",
			"Panchmahal", "Patan", "Porbandar", "Rajkot",
			"Sabarkantha", "Surat", "Surendranagar", "Tapi",
			"Vadodara", "Valsad"
	};

	/**
	 * For states[13]; 22 districts.
	 */
	public static String[] HaryanaDists = {
			"Select District", "Ambala", "Bhiwani", "Charkhi Dadri",
			"Faridabad", "Fatehabad", "Gurugram", "Hisar",
			"Jhajjar", "Jind", "Kaithal", "Karnal",
			"Kurukshetra", "Mahendragarh", "Nuh", "Palwal",
			"Panchkula", "Panipat", "Rewari", "Rohtak",
			"Sirsa", "Sonipat", "Yamunanagar"
	};

	/**
	 * For states[14]; 12 districts. "Bilaspur" and "Hamirpur" repeat names found in
	 * ChhattisgarhDists and UttarPradeshDists.
	 */
	public static String[] HimachalPradeshDists = {
			"Select District", "Bilaspur", "Chamba", "Hamirpur",
			"Kangra", "Kinnaur", "Kullu", "Lahaul and Spiti",
			"Mandi", "Shimla", "Sirmaur", "Solan",
			"Una"
	};

	/**
	 * For states[15]; 22 districts, including Kargil and Leh in this single array.
	 */
	public static String[] JammuAndKashmirDists = {
			"Select District", "Anantnag", "Bandipora", "Baramulla",
			"Budgam", "Doda", "Ganderbal", "Jammu",
			"Kargil", "Kathua", "Kishtwar", "Kulgam",
			"Kupwara", "Leh", "Poonch", "Pulwama",
			"Rajouri", "Ramban", "Reasi", "Samba",
			"Shopian", "Srinagar", "Udhampur"
	};

	/**
	 * For states[16]; 24 districts.
	 */
	public static String[] JharkhandDists = {
			"Select District", "Bokaro", "Chatra", "Deoghar",
			"Dhanbad", "Dumka", "East Singhbhum", "Garhwa",
			"Giridih", "Godda", "Gumla", "Hazaribagh",
			"Jamtara", "Khunti", "Koderma", "Latehar",
			"Lohardaga", "Pakur", "Palamu", "Ramgarh",
			"Ranchi", "Sahebganj", "Seraikela Kharsawan", "Simdega",
			"West Singhbhum"
	};

	/**
	 * For states[17]; 30 districts.
	 */
	public static String[] KarnatakaDists = {
			"Select District", "Bagalkot", "Ballari", "Belagavi",
			"Bengaluru Rural", "Bengaluru Urban", "Bidar", "Chamarajanagar",
			"Chikkaballapur", "Chikkamagaluru", "Chitradurga", "Dakshina Kannada",
			"Davanagere", "Dharwad", "Gadag", "Hassan",
			"Haveri", "Kalaburagi", "Kodagu", "Kolar",
			"Koppal", "Mandya", "Mysuru", "Raichur",
			"Ramanagara", "Shivamogga", "Tumakuru", "Udupi",
			"Uttara Kannada", "Vijayapura", "Yadgir"
	};

	/**
	 * For states[18]; 14 districts.
	 */
	public static String[] KeralaDists = {
			"Select District", "Alappuzha", "Ernakulam", "Idukki",
			"Kannur", "Kasaragod", "Kollam", "Kottayam",
			"Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta",
			"Thiruvananthapuram", "Thrissur", "Wayanad"
	};

	/**
	 * For states[19]; one district named like the territory.
	 */
	public static String[] LakshadweepDists = {
			"Select District", "Lakshadweep"
	};

	/**
	 * For states[20]; 52 districts. This is the second longest array after UttarPradeshDists, so
	 * its largest valid index is 52.
	 */
	public static String[] MadhyaPradeshDists = {
			"Select District", "Agar Malwa", "Alirajpur", "Anuppur",
			"Ashoknagar", "Balaghat", "Barwani", "Betul",
			"Bhind", "Bhopal", "Burhanpur", "Chhatarpur",
			"Chhindwara", "Damoh", "Datia", "Dewas",
			"Dhar", "Dindori", "Guna", "Gwalior",
			"Harda", "Hoshangabad", "Indore", "Jabalpur",
			"Jhabua", "Katni", "Khandwa", "Khargone",
			"Mandla", "Mandsaur", "Morena", "Narsinghpur",
			"Neemuch", "Niwari", "Panna", "Raisen",
			"Rajgarh", "Ratlam", "Rewa", "Sagar",
			"Satna", "Sehore", "Seoni", "Shahdol",
			"Shajapur", "Sheopur", "Shivpuri", "Sidhi",
			"Singrauli", "Tikamgarh", "Ujjain", "Umaria",
			"Vidisha"
	};

	/**
	 * For states[21]; 36 districts. Its "Aurangabad" is a different district from the one in
	 * BiharDists.
	 */
	public static String[] MaharashtraDists = {
			"Select District", "Ahmednagar", "Akola", "Amravati",
			"Aurangabad", "Beed", "Bhandara", "Buldhana",
			"Chandrapur", "Dhule", "Gadchiroli", "Gondia",
			"Hingoli", "Jalgaon", "Jalna", "Kolhapur",
			"Latur", "Mumbai City", "Mumbai Suburban", "Nagpur",
			"Nanded", "Nandurbar", "Nashik", "Osmanabad",
			"Palghar", "Parbhani", "Pune", "Raigad",
			"Ratnagiri", "Sangli", "Satara", "Sindhudurg",
			"Solapur", "Thane", "Wardha", "Washim",
			"Yavatmal"
	};

	/**
	 * For states[22]; 16 districts.
	 */
	public static String[] ManipurDists = {
			"Select District", "Bishnupur", "Chandel", "Churachandpur",
			"Imphal East", "Imphal West", "Jiribam", "Kakching",
			"Kamjong", "Kangpokpi", "Noney", "Pherzawl",
			"Senapati", "Tamenglong", "Tengnoupal", "Thoubal",
			"Ukhrul"
	};

	/**
	 * For states[23]; 11 districts.
	 */
	public static String[] MeghalayaDists = {
			"Select District", "East Garo Hills", "East Jaintia Hills", "East Khasi Hills",
			"North Garo Hills", "Ri Bhoi", "South Garo Hills", "South West Garo Hills",
			"South West Khasi Hills", "West Garo Hills", "West Jaintia Hills", "West Khasi Hills"
	};

	/**
	 * For states[24]; 8 districts.
	 */
	public static String[] MizoramDists = {
			"Select District", "Aizawl", "Champhai", "Kolasib",
			"Lawngtlai", "Lunglei", "Mamit", "Saiha",
			"Serchhip"
	};

	/**
	 * For states[25]; 12 districts.
	 */
	public static String[] NagalandDists = {
			"Select District", "Dimapur", "Kiphire", "Kohima",
			"Longleng", "Mokokchung", "Mon", "Noklak",
			"Peren", "Phek", "Tuensang", "Wokha",
			"Zunheboto"
	};

	/**
	 * For states[26]; 30 districts.
	 */
	public static String[] OdishaDists = {
			"Select District", "Angul", "Balangir", "Balasore",
			"Bargarh", "Bhadrak", "Boudh", "Cuttack",
			"Deogarh", "Dhenkanal", "Gajapati", "Ganjam",
			"Jagatsinghpur", "Jajpur", "Jharsuguda", "Kalahandi",
			"Kandhamal", "Kendrapara", "Kendujhar", "Khordha",
			"Koraput", "Malkangiri", "Mayurbhanj", "Nabarangpur",
			"Nayagarh", "Nuapada", "Puri", "Rayagada",
			"Sambalpur", "Subarnapur", "Sundargarh"
	};

	/**
	 * For states[27]; 4 districts, one of which has the territory's own name.
	 */
	public static String[] PuducherryDists = {
			"Select District", "Karaikal", "Mahe", "Puducherry",
			"Yanam"
	};

	/**
	 * For states[28]; 22 districts.
	 */
	public static String[] PunjabDists = {
			"Select District", "Amritsar", "Barnala", "Bathinda",
			"Faridkot", "Fatehgarh Sahib", "Fazilka", "Ferozepur",
			"Gurdaspur", "Hoshiarpur", "Jalandhar", "Kapurthala",
			"Ludhiana", "Mansa", "Moga", "Pathankot",
			"Patiala", "Rupnagar", "Sahibzada Ajit Singh Nagar", "Sangrur",
			"Shahid Bhagat Singh Nagar", "Sri Muktsar Sahib", "Tarn Taran"
	};

	/**
	 * For states[29]; 33 districts. "Pratapgarh" also occurs in UttarPradeshDists.
	 */
	public static String[] RajasthanDists = {
			"Select District", "Ajmer", "Alwar", "Banswara",
			"Baran", "Barmer", "Bharatpur", "Bhilwara",
			"Bikaner", "Bundi", "Chittorgarh", "Churu",
			"Dausa", "Dholpur", "Dungarpur", "Hanumangarh",
			"Jaipur", "Jaisalmer", "Jalore", "Jhalawar",
			"Jhunjhunu", "Jodhpur", "Karauli", "Kota",
			"Nagaur", "Pali", "Pratapgarh", "Rajsamand",
			"Sawai Madhopur", "Sikar", "Sirohi", "Sri Ganganagar",
			"Tonk", "Udaipur"
	};

	/**
	 * For states[30]; 4 districts.
	 */
	public static String[] SikkimDists = {
			"Select District", "East Sikkim", "North Sikkim", "South Sikkim",
			"West Sikkim"
	};

	/**
	 * For states[31]; 32 districts. The field is spelled TamilnaduDists and must be referenced
	 * that way.
	 */
	public static String[] TamilnaduDists = {
			"Select District", "Ariyalur", "Chennai", "Coimbatore",
			"Cuddalore", "Dharmapuri", "Dindigul", "Erode",
			"Kanchipuram", "Kanyakumari", "Karur", "Krishnagiri",
			"Madurai", "Nagapattinam", "Namakkal", "Nilgiris",
			"Perambalur", "Pudukkottai", "Ramanathapuram", "Salem",
			"Sivaganga", "Thanjavur", "Theni", "Thoothukudi",
			"Tiruchirappalli", "Tirunelveli", "Tiruppur", "Tiruvallur",
			"Tiruvannamalai", "Tiruvarur", "Vellore", "Viluppuram",
			"Virudhunagar"
	};

	/**
	 * For states[32]; 33 districts.
	 */
	public static String[] TelanganaDists = {
			"Select District", "Adilabad", "Bhadradri Kothagudem", "Hyderabad",
			"Jagtial", "Jangaon", "Jayashankar Bhupalpally", "Jogulamba Gadwal",
			"Kamareddy", "Karimnagar", "Khammam", "Komaram Bheem Asifabad",
			"Mahabubabad", "Mahabubnagar", "Mancherial", "Medak",
			"Medchal-Malkajgiri", "Mulugu", "Nagarkurnool", "Nalgonda",
			"Narayanpet", "Nirmal", "Nizamabad", "Peddapalli",
			"Rajanna Sircilla", "Rangareddy", "Sangareddy", "Siddipet",
			"Suryapet", "Vikarabad", "Wanaparthy", "Warangal Rural",
			"Warangal Urban", "Yadadri Bhuvanagiri"
	};

	/**
	 * For states[33]; 8 districts.
	 */
	public static String[] TripuraDists = {
			"Select District", "Dhalai", "Gomati", "Khowai",
			"North Tripura", "Sepahijala", "South Tripura", "Unakoti",
			"West Tripura"
	};

	/**
	 * For states[34]; 75 districts, the longest array, so its valid indexes run from 1 to 75.
	 */
	public static String[] UttarPradeshDists = {
			"Select District", "Agra", "Aligarh", "Ambedkar Nagar",
			"Amethi", "Amroha", "Auraiya", "Ayodhya",
			"Azamgarh", "Baghpat", "Bahraich", "Ballia",
			"Balrampur", "Banda", "Barabanki", "Bareilly",
			"Basti", "Bhadohi", "Bijnor", "Budaun",
			"Bulandshahr", "Chandauli", "Chitrakoot", "Deoria",
			"Etah", "Etawah", "Farrukhabad", "Fatehpur",
			"Firozabad", "Gautam Buddha Nagar", "Ghaziabad", "Ghazipur",
			"Gonda", "Gorakhpur", "Hamirpur", "Hapur",
			"Hardoi", "Hathras", "Jalaun", "Jaunpur",
			"Jhansi", "Kannauj", "Kanpur Dehat", "Kanpur Nagar",
			"Kasganj", "Kaushambi", "Kheri", "Kushinagar",
			"Lalitpur", "Lucknow", "Maharajganj", "Mahoba",
			"Mainpuri", "Mathura", "Mau", "Meerut",
			"Mirzapur", "Moradabad", "Muzaffarnagar", "Pilibhit",
			"Pratapgarh", "Prayagraj", "Raebareli", "Rampur",
			"Saharanpur", "Sambhal", "Sant Kabir Nagar", "Shahjahanpur",
			"Shamli", "Shravasti", "Siddharthnagar", "Sitapur",
			"Sonbhadra", "Sultanpur", "Unnao", "Varanasi"
	};

	/**
	 * For states[35]; 13 districts.
	 */
	public static String[] UttarakhandDists = {
			"Select District", "Almora", "Bageshwar", "Chamoli",
			"Champawat", "Dehradun", "Haridwar", "Nainital",
			"Pauri Garhwal", "Pithoragarh", "Rudraprayag", "Tehri Garhwal",
			"Udham Singh Nagar", "Uttarkashi"
	};

	/**
	 * For states[36], the last state index; 23 districts.
	 */
	public static String[] WestBengalDists = {
			"Select District", "Alipurduar", "Bankura", "Birbhum",
			"Cooch Behar", "Dakshin Dinajpur", "Darjeeling", "Hooghly",
			"Howrah", "Jalpaiguri", "Jhargram", "Kalimpong",
			"Kolkata", "Malda", "Murshidabad", "Nadia",
			"North 24 Parganas", "Paschim Bardhaman", "Paschim Medinipur", "Purba Bardhaman",
			"Purba Medinipur", "Purulia", "South 24 Parganas", "Uttar Dinajpur"
	};

}
